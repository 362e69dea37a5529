/*
 * Analytics hooks that send nothing: step returns early while analytics are off and catches and
 * prints any failure in reading that flag, and both sendError variants only print the stack trace.
 */
package asd.kids_games.music_plane;

import app.game.App;

public class MyAnalitics extends app.game.Analytics {

    public MyAnalitics(String appName) {
        boolean enabled = App.getMainActivity().analiticsenabled;
    }

    @Override
    public void step() {
        try {
            if (!App.getMainActivity().analiticsenabled) return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendError(Throwable ex) {
        ex.printStackTrace();
        boolean enabled = App.getMainActivity().analiticsenabled;
    }

    @Override
    public void sendError(Throwable ex, String comment) {
        ex.printStackTrace();
        boolean enabled = App.getMainActivity().analiticsenabled;
    }

}
