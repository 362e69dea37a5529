/*
 * Loads ad and server settings on a background thread. The constructor seeds a default
 * interstitial id list and fills the loader's primary and fallback server lists from saved
 * settings or built-in hosts. readSettings then parses ad_settings.txt lines shaped
 * prefix[type]value into those lists, the promo app name, or settingsMessage. The constructor
 * reads the local copy, downloads a fresh one and reads it again, and fetches the promo image only
 * when the named app differs from the one already loaded.
 */
package app.game;

import android.util.Log;

import java.util.ArrayList;

import app.settings.SettingsStore;

public class AdSettings {

	public static void readSettings(AdSettings settings)
	{
		Log.e("SETTINGS", "start read settingsMessage file");
		try
		{
			GameRatesClient f = MainActivity.getMainActivity().loader;
			
			ArrayList<String> lines = f.fileDownloader.readFile("ad_settings.txt", MainActivity.getMainActivity());

			// An empty list returns before adIds is cleared, so the defaults set by the
			// constructor stay in place.
			if ( lines.isEmpty() )
				return;

			MainActivity.getMainActivity().getAdControl().adIds.clear();
			for ( String l   :   lines )
			{
				try
				{
					// A prefix of zero or one character passes unchecked. A line without "[" or
					// "]" throws in substring and is skipped by the catch below.
					boolean correctType = true;

					// a prefix longer than one char must be "=" followed by this app's package name
					if ( l.substring( 0, l.indexOf("[") ).length() > 1 )
					if ( !l.substring( 0, l.indexOf("[") ).substring(1).equalsIgnoreCase( MainActivity.getContext().getPackageName() )
							|| !l.substring( 0, l.indexOf("[") ).substring(0, 1).equalsIgnoreCase("=") )
						correctType = false;

					if ( !correctType )
						continue;


					// The text between the brackets picks the setting; for "[interstitial]3" the
					// id 3 is appended to adIds.
					switch (  l.substring( l.indexOf("[")+1, l.indexOf("]") )  )
					{
						case "interstitial":
							Integer aa = Integer.parseInt(  l.substring( l.indexOf("]")+1 )  );
							MainActivity.getMainActivity().getAdControl().adIds.add(  aa  );
							break;

						case "admob_rewarded":

							break;

						case "javaServer":
							GameRatesClient.ServerAddress adr = f.new ServerAddress( l.substring( l.indexOf("]")+1, l.lastIndexOf(":") ), Integer.parseInt(  l.substring( l.lastIndexOf(":")+1 )  ) );
							MainActivity.getMainActivity().loader.primaryServers.add(adr);
							break;

						case "fileServer":
							GameRatesClient.ServerAddress adrFlt = f.new ServerAddress( l.substring( l.indexOf("]")+1, l.lastIndexOf(":") ), Integer.parseInt(  l.substring( l.lastIndexOf(":")+1 )  ) );
							MainActivity.getMainActivity().loader.fallbackServers.add(adrFlt);
							break;

						case "exit":
							MainActivity.getMainActivity().getAdControl().promoAd.appName = l.substring( l.indexOf("]")+1 );
							break;

						default:
							// Unknown types hand the bracketed type and the whole raw line to
							// settingsMessage.
							MainActivity.getMainActivity().settingsMessage(  l.substring( l.indexOf("[")+1, l.indexOf("]") ),  l  );
							break;
					}
				}
				catch (Throwable th)
				{
					// Catching per line lets one malformed line be skipped while the rest are
					// still applied.
					th.printStackTrace();
				}
			}

			Log.e("SETTINGS", "end read settingsMessage file.adIds=" +   MainActivity.getMainActivity().getAdControl().adIds.toString()  +"   myAD.appName="+MainActivity.getMainActivity().getAdControl().promoAd.appName  );
		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}

	}

	
	
	/**
	 * A "host:port" setting, written as in ad_settings.txt, or null when it is not set.
	 */
	public static GameRatesClient.ServerAddress serverSetting(String key)
	{
		String s = SettingsStore.getString(key, MainActivity.getContext());
		if (s == null)
			return null;
		// A port that is not a number makes parseInt throw NumberFormatException out of this
		// method.
		return MainActivity.getMainActivity().loader.new ServerAddress(s.substring(0, s.lastIndexOf(":")), Integer.parseInt(s.substring(s.lastIndexOf(":") + 1)));
	}

	public AdSettings ()
	{
		// All the work, including file reads and downloads, runs off the calling thread.
		MainActivity.getMainActivity().runIt_parallelThread (    new Runnable() { public void run() {

				Log.d("SETTINGS", "new MySettings");

				//  для первого запуска зашиваем адреса
				Log.e("SETTINGS", "set defoults ADPriority");
				// Defaults are set first so they survive when ad_settings.txt is empty.
				MainActivity.getMainActivity().getAdControl().adIds.clear();
				MainActivity.getMainActivity().getAdControl().adIds.add(0);
				MainActivity.getMainActivity().getAdControl().adIds.add(3);

				// The javaServer and fileServer settings take the place of the built-in servers.
				GameRatesClient.ServerAddress javaServer = serverSetting("javaServer");
				GameRatesClient.ServerAddress fileServer = serverSetting("fileServer");
				if (javaServer != null)
					MainActivity.getMainActivity().loader.primaryServers.add(javaServer);
				else {
				MainActivity.getMainActivity().loader.primaryServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("203.0.113.10", 36487)  );
				MainActivity.getMainActivity().loader.primaryServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("203.0.113.20", 36487)  );
				MainActivity.getMainActivity().loader.primaryServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("game-server.example", 36487)  );
				}
				if (fileServer != null)
					MainActivity.getMainActivity().loader.fallbackServers.add(fileServer);
				else {
				MainActivity.getMainActivity().loader.fallbackServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("http://game-server.example", 80)  );
				MainActivity.getMainActivity().loader.fallbackServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("http://game-mirror.example", 80)  );
				MainActivity.getMainActivity().loader.fallbackServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("http://203.0.113.10", 80)  );
				MainActivity.getMainActivity().loader.fallbackServers.add(   MainActivity.getMainActivity().loader.new ServerAddress("http://203.0.113.20", 80)  );
				}


				// Each stage first checks for interruption, so a cancelled thread stops between
				// steps.
				if ( Thread.currentThread().isInterrupted() ) return;
				readSettings(AdSettings.this);

				// старые настройки
				if ( Thread.currentThread().isInterrupted() ) return;
				// loadTask runs once on the settings read from the local file, before the fresh
				// copy is downloaded.
				MainActivity.getMainActivity().getAdControl().promoAd.loadTask.run();

				// дачать новые настройки с сервера
				if ( Thread.currentThread().isInterrupted() ) return;
				MainActivity.getMainActivity().loader.fileDownloader.downloadFile("ad_settings.txt");

				// читать новые настройки
				if ( Thread.currentThread().isInterrupted() ) return;
				// The second read applies the downloaded file. Because the server lists are only
				// appended to, this can add the same servers again.
				readSettings(AdSettings.this);


				// какой баннер загружен
				if ( Thread.currentThread().isInterrupted() ) return;
				// When the configured promo app equals the one already loaded, nothing more is
				// fetched.
				if ( MainActivity.getMainActivity().getAdControl().promoAd.appName!=null    &&   MainActivity.getMainActivity().getAdControl().promoAd.loadedAppName!=null )
				if ( MainActivity.getMainActivity().getAdControl().promoAd.appName.equals( MainActivity.getMainActivity().getAdControl().promoAd.loadedAppName )  )
				{
					Log.e("SETTINGS", "MainActivity.adsControl.promoAd.appName.equals(MainActivity.adsControl.promoAd.loadedAppName)");
					return;
				}

				
				// дачать новый ав баннер
				if ( Thread.currentThread().isInterrupted() ) return;
				if ( MainActivity.getMainActivity().getAdControl().promoAd.appName != null )
				{
					// For appName "X" this downloads "X.jpg", then runs loadTask again.
					MainActivity.getMainActivity().loader.fileDownloader.downloadFile( MainActivity.getMainActivity().getAdControl().promoAd.appName +".jpg" );
					MainActivity.getMainActivity().getAdControl().promoAd.loadTask.run();
				}

			}

		});
	}

	
}
