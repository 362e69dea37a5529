package app.game;

import android.util.Log;

import java.util.ArrayList;

/**
 * Applies the ad_settings.txt line format "[type]value", optionally prefixed by "=" plus this
 * app's package name; a prefixed line for another package is skipped.
 */
public class AdSettings {

	public static void readSettings(AdSettings settings)
	{
		Log.e("SETTINGS", "start read settingsMessage file");
		try
		{
			FileDownloader f = MainActivity.getMainActivity().downloader;
			
			// An empty file leaves the current ad priority and server lists untouched; only a
			// non-empty file clears adPriority first.
			ArrayList<String> lines = f.fileDownloader.readLines("ad_settings.txt", MainActivity.getMainActivity());

			if ( lines.isEmpty() )
				return;

			MainActivity.getMainActivity().adsControl().adPriority.clear();
			// Each line is parsed in its own try, so a malformed line (no brackets, non-numeric
			// port) is logged and the remaining lines still apply.
			for ( String l   :   lines )
			{
				try
				{
					boolean correctType = true;

					// a prefix longer than one char must be "=" followed by this app's package name
					if ( l.substring( 0, l.indexOf("[") ).length() > 1 )
					if ( !l.substring( 0, l.indexOf("[") ).substring(1).equalsIgnoreCase( MainActivity.getContext().getPackageName() )
							|| !l.substring( 0, l.indexOf("[") ).substring(0, 1).equalsIgnoreCase("=") )
						correctType = false;

					if ( !correctType )
						continue;


					// The type is the text between the first "[" and the first "]"; everything
					// after "]" is the value.
					switch (  l.substring( l.indexOf("[")+1, l.indexOf("]") )  )
					{
						case "interstitial":
							// Interstitial lines append in file order, so "[interstitial]3" then
							// "[interstitial]0" gives adPriority [3, 0].
							Integer aa = Integer.parseInt(  l.substring( l.indexOf("]")+1 )  );
							MainActivity.getMainActivity().adsControl().adPriority.add(  aa  );
							break;

						case "admob_rewarded":

							break;

						case "javaServer":
							FileDownloader.ServerAddress adr = f.new ServerAddress( l.substring( l.indexOf("]")+1, l.lastIndexOf(":") ), Integer.parseInt(  l.substring( l.lastIndexOf(":")+1 )  ) );
							// Server lines only append; the lists are not cleared here, so entries
							// from both reads and the built-in defaults accumulate.
							MainActivity.getMainActivity().downloader.primaryServers.add(adr);
							break;

						case "fileServer":
							FileDownloader.ServerAddress adrFlt = f.new ServerAddress( l.substring( l.indexOf("]")+1, l.lastIndexOf(":") ), Integer.parseInt(  l.substring( l.lastIndexOf(":")+1 )  ) );
							MainActivity.getMainActivity().downloader.fallbackServers.add(adrFlt);
							break;

						case "exit":
							MainActivity.getMainActivity().adsControl().myAD.appToPromoute = l.substring( l.indexOf("]")+1 );
							break;

						default:
							// Unknown types go to settingsMessage with the type and the whole raw
							// line.
							MainActivity.getMainActivity().settingsMessage(  l.substring( l.indexOf("[")+1, l.indexOf("]") ),  l  );
							break;
					}
				}
				catch (Throwable th)
				{
					th.printStackTrace();
				}
			}

			Log.e("SETTINGS", "end read settingsMessage file.adPriority=" +   MainActivity.getMainActivity().adsControl().adPriority.toString()  +"   myAD.appToPromoute="+MainActivity.getMainActivity().adsControl().myAD.appToPromoute  );
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}

	}

	
	
	/**
	 * All loading runs on a background thread; each step first checks for interruption so a
	 * cancelled load stops between steps.
	 */
	public AdSettings ()
	{
		MainActivity.getMainActivity().runIt_parallelThread (    new Runnable() { public void run() {

				Log.d("SETTINGS", "new MySettings");

				//  для первого запуска зашиваем адреса
				Log.e("SETTINGS", "set defoults ADPriority");
				// Built-in defaults are set before any file is read, so a first launch without a
				// cached file still has priorities and servers.
				MainActivity.getMainActivity().adsControl().adPriority.clear();
				MainActivity.getMainActivity().adsControl().adPriority.add(0);
				MainActivity.getMainActivity().adsControl().adPriority.add(3);

				MainActivity.getMainActivity().downloader.primaryServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("203.0.113.10", 36487)  );
				MainActivity.getMainActivity().downloader.primaryServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("203.0.113.20", 36487)  );
				MainActivity.getMainActivity().downloader.primaryServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("game-server.example", 36487)  );

				MainActivity.getMainActivity().downloader.fallbackServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("http://game-server.example", 80)  );
				MainActivity.getMainActivity().downloader.fallbackServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("http://game-mirror.example", 80)  );
				MainActivity.getMainActivity().downloader.fallbackServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("http://203.0.113.10", 80)  );
				MainActivity.getMainActivity().downloader.fallbackServers.add(   MainActivity.getMainActivity().downloader.new ServerAddress("http://203.0.113.20", 80)  );


				if ( Thread.currentThread().isInterrupted() ) return;
				// The first read uses the locally cached file before any network call.
				readSettings(AdSettings.this);

				// старые настройки
				if ( Thread.currentThread().isInterrupted() ) return;
				// Reload with cached settings so ads work even if the download below fails.
				MainActivity.getMainActivity().adsControl().myAD.reload.run();

				// дачать новые настройки с сервера
				if ( Thread.currentThread().isInterrupted() ) return;
				MainActivity.getMainActivity().downloader.fileDownloader.download("ad_settings.txt");

				// читать новые настройки
				if ( Thread.currentThread().isInterrupted() ) return;
				// Second read applies the freshly downloaded file on top of the cached one.
				readSettings(AdSettings.this);


				// какой баннер загружен
				if ( Thread.currentThread().isInterrupted() ) return;
				// Stops when the banner image already loaded matches the app to promote, skipping
				// a redundant download.
				if ( MainActivity.getMainActivity().adsControl().myAD.appToPromoute!=null    &&   MainActivity.getMainActivity().adsControl().myAD.appToPromouteLoadedImage!=null )
				if ( MainActivity.getMainActivity().adsControl().myAD.appToPromoute.equals( MainActivity.getMainActivity().adsControl().myAD.appToPromouteLoadedImage )  )
				{
					Log.e("SETTINGS", "MainActivity.adsControl.myAD.appToPromoute.equals(MainActivity.adsControl.myAD.appToPromouteLoadedImage)");
					return;
				}

				
				// дачать новый ав баннер
				if ( Thread.currentThread().isInterrupted() ) return;
				if ( MainActivity.getMainActivity().adsControl().myAD.appToPromoute != null )
				{
					// Banner image is fetched as "<appToPromoute>.jpg", then the ad is reloaded to
					// show it.
					MainActivity.getMainActivity().downloader.fileDownloader.download( MainActivity.getMainActivity().adsControl().myAD.appToPromoute +".jpg" );
					MainActivity.getMainActivity().adsControl().myAD.reload.run();
				}

			}

		});
	}

	
}
