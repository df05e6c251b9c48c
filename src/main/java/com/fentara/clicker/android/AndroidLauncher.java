/*
 * Android activity that starts the game and gives it platform services through the PlatformBridge
 * methods: clipboard, sharing, links, store pages, support mail, text dialogs, save import and
 * ads. onCreate builds the launcher services and ad bridge, checks the signing certificate, reads
 * the locale, then creates the GameScreen and passes it with the config to V. Dialogs and ad calls
 * are posted to the UI thread. Two helpers wait on a background thread until the game's player
 * exists before handing it data. Save import runs as two dialogs: the first stores the pasted code
 * in importCode, and the second confirms it and hands it to the player.
 */
package com.fentara.clicker.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.device.LocaleProvider;
import app.game2.GameScreen;
import app.game2.PlatformBridge;
import app.hud.LanguageManager;
import app.security.ExpectedSignature;
import app.team.NameEntryScreen;

import app.core.g_2;

public class AndroidLauncher extends a1.a_2 implements PlatformBridge {
	AdBridge adBridge;
	GameScreen game;
    /**
     * Stays the text "null" if LocaleProvider throws in onCreate.
     */
    String locale = "null";
    /**
     * Length of the expected signature, set by verifySignature; getPlayTime returns this value.
     */
    private int signatureLength = 0;
    LauncherServices services;
    /**
     * Shared between the paste dialog and the confirm dialog, and cleared when each import starts.
     */
    String importCode = "";

    // Kills the process when the signing certificate differs from the expected one,
    // unless the build is debuggable and an expected signature is present
    private void verifySignature() {
        try {
            // GET_SIGNATURES yields the signing certificates; only the first one is compared.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
            this.signatureLength = ExpectedSignature.value ().length ();
			
			ApplicationInfo applicationInfo = this.getApplicationContext().getApplicationInfo();
			
			if (((applicationInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE) == 0 || this.signatureLength == 0) && !signatures [0].toCharsString ().equals (ExpectedSignature.value ())) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
            // A second package lookup; if it throws, the process is killed as well.
            try {
				getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
            	android.os.Process.killProcess(android.os.Process.myPid());
			}
        } catch (Exception e1) {
        	// Any other failure during the checks also kills the process.
        	android.os.Process.killProcess(android.os.Process.myPid());
		}
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;

        services = new LauncherServices (this);
		adBridge = new AdBridge (this);
        // Runs after the services and ad bridge exist but before the game is built, so a failed
        // check stops the app before GameScreen starts.
        verifySignature();
        

		try {
            // A failure here is only logged, and the game is built with the default locale text.
            locale = LocaleProvider.get (getContext ());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// The language string comes from the app resources, and "android" is passed to the game as
    	// the platform name.
    	game = new GameScreen (this, getResources().getString(R.string.language), "android", false, locale);
		V(game, config);
	}

	@Override
	protected void onResume() {
		super.onResume();
        services.onResume ();
	}

	@Override
	public String getClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		String toReturn = "";
		ClipData clip = clipboard.getPrimaryClip();
		// Returns "" when the clipboard is empty; coerceToText turns non-text items, such as URIs,
		// into text.
		if (clip != null && clip.getItemCount() > 0) {
			// Get the clipped data
			toReturn = clip.getItemAt(0).coerceToText(this).toString();
		}
		return toReturn;
	}

	@Override
	public void openAdOptions() {
		// Posted to the UI thread because the consent form is shown as a dialog.
		runOnUiThread(new Runnable() {
    		public void run() {
				adBridge.refreshBanner ();
            }
    	});
	}

	@Override
	public long getTime() {
        // Milliseconds since boot, including deep sleep, so changes to the wall clock do not
        // affect it.
        return SystemClock.elapsedRealtime();
	}
	
	@Override
	public boolean isRewardedAdReady () {
        return adBridge.isAdLoaded ();
	}
	
	@Override
	public long getPlayTime() {
		return signatureLength;
	}

	@Override
	public void shareText(String title, String text) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);

		// If no app can receive the share, the error is only logged.
		try {
			startActivity(Intent.createChooser(sendIntent, title));
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}
	
	@Override
	public void openUrl(final String id) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(id)));
	}

	@Override
	public void setLevel(int level) {
        services.setLevel (level);
	}
	
	@Override
	public boolean isNativeInputAvailable () {
		final String defaultIme = Settings.Secure.getString (getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // True only on Android M or newer, with a default input method whose id contains "samsung"
        // in lower case.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && defaultIme.toLowerCase ().contains ("samsung");
	}
	
	@Override
	public void stop() {
		
	}

	@Override
	public void showRewardedAd() {
		adBridge.showAd ();
	}

	/**
	 * Closes the app when the game reports that it may quit.
	 */
	@Override
	public void onBackPressed() {
    	try {
    		if (game == null) return;
        	// refreshUi's result decides whether the app closes; any exception is logged and the
        	// activity stays open.
        	boolean quit = game.refreshUi ();
            if (quit) {
                finish();
            }
    	} catch (Exception e) {
    		e.printStackTrace ();
    	}
    }

	@Override
	public void openDownload() {
	    try {
	        // Calls Activity's own method through super, not the override below, so the not-found
	        // error reaches the catch and the web store page opens instead.
	        super.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.towerdefense")), -1);
	    } catch (android.content.ActivityNotFoundException anfe) {
	    	startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.towerdefense")));
	    }
	}

	@Override
	public void share (String title, String text) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);

		try {
			startActivity(Intent.createChooser(sendIntent, title));
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}


	/**
	 * Polls every 100 ms until game, game.game and player exist, then delivers the reward on that
	 * background thread; the loop has no time limit.
	 */
	public void postMessageWhenReady(final int amount, final String category) {
		new Thread () {
			public void run () {
				while (true) {
					if (game != null && game.game != null && game.game.player != null) break;
					try {
						Thread.sleep (100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	    		game.game.player.onAdReward (amount, category);
	    	}
	    }.start ();
	}

    @Override
    public void openReddit () {
    	try {
    		startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("https://community.example/forum")));
    	} catch (Exception e) {
            e.printStackTrace();
    	}
    }

    @Override
    public void openPlayStore () {
    	// Same store-then-web fallback as openDownload, but for this app's own package.
    	String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
      try {
          super.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), -1);
      } catch (android.content.ActivityNotFoundException anfe) {
    	  startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
      }
    }

    @Override
    public void sendEmail (final String title, final String text) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example" });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "Send Support-Email"));
    }
    
    @Override
    public void flush () {
    	finish ();
    }
    
    @Override
    public void importSave () {
    	// Cleared so a code from an earlier import is not reused.
    	importCode = "";
    	runOnUiThread(new Runnable() {

			@Override
    		public void run () {
			 	AlertDialog.Builder getNameBuilder = new AlertDialog.Builder(AndroidLauncher.this.getContext());
	            getNameBuilder.setTitle(LanguageManager.translate ("pasteExportCode"));

	            final EditText numberInput = new EditText(AndroidLauncher.this.getContext());
	            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
	            getNameBuilder.setView(numberInput);

	            getNameBuilder.setPositiveButton(LanguageManager.translate ("ok"), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	// The code is read only when OK is pressed; a second dialog then asks for
	                	// confirmation.
	                	importCode = numberInput.getText().toString();
	                	try {
	                		showImportDialog ();
	                	} catch (Exception e) {
	                		e.printStackTrace ();
	                	}
	                }
	            });
	            getNameBuilder.setNegativeButton(LanguageManager.translate ("cancel"), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            getNameBuilder.show();
    		}
    	});
    }

    /**
     * Uses the same polling as postMessageWhenReady, then delivers three price strings to the
     * player.
     */
    public void postTripleWhenReady(final String price1, final String price2, final String price3) {
        new Thread () {
            public void run () {
                while (true) {
                    if (game != null && game.game != null && game.game.player != null) break;
                    try {
                        Thread.sleep (100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                game.game.player.setPrices (price1, price2, price3);
            }
        }.start ();
    }
    
    @Override
    public void setTextInput (final boolean active) {
    	g_2.d.setOnscreenKeyboardVisible (active);
    }

    @Override
    public void requestNativeInput(String category, String hint, String text, int limit, boolean password, final int id) {
    	runOnUiThread(new Runnable() {

			@Override
    		public void run () {
    			EditText edt = new EditText (AndroidLauncher.this.getContext());
    			// Password mode hides the typed text.
    			if (password) edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    			else edt.setInputType(InputType.TYPE_CLASS_TEXT);
    			edt.setHint(hint);
    			edt.setText(text);
    			// Both filters apply: LengthFilter caps the text at limit characters, and
    			// alphanumFilter rejects disallowed characters.
    			edt.setFilters (new InputFilter[]{new InputFilter.LengthFilter (limit), alphanumFilter });
    			float dp = AndroidLauncher.this.getResources().getDisplayMetrics().density;
    			// 10 dp converted to pixels and rounded; e.g. density 2.75 gives 27.5 + 0.5 = 28
    			// px. Only the left and right padding change.
    			int padding = (int)(10*dp + 0.5f);
    			edt.setPadding (padding, edt.getPaddingTop (), padding, edt.getPaddingBottom ());

			 	AlertDialog.Builder getNameBuilder = new AlertDialog.Builder(AndroidLauncher.this.getContext());
				getNameBuilder.setTitle (category);
				getNameBuilder.setView (edt);
				edt.requestFocus();
				getNameBuilder.setPositiveButton (LanguageManager.translate ("ok"), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	// The text and the caller's id go back to the name entry screen only when
				    	// OK is pressed.
				    	game.game.hudSystem.nameEntry.typeText (edt.getText().toString(), id);
				    }
				});
				getNameBuilder.setNegativeButton (LanguageManager.translate ("cancel"), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        dialog.cancel();
				    }
				});
				getNameBuilder.show();
                afterDialogShown ();
    		}
    	});
    }

    public void afterDialogShown () {

    }
    
    private InputFilter alphanumFilter = new InputFilter() {
        // Returning "" drops the whole inserted chunk when any character fails
        // NameEntryScreen.isAllowedChar; returning null accepts the chunk unchanged. So pasting
        // "ab!" inserts nothing if "!" is not allowed.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = 0; i < source.length(); i++) {
                if (!NameEntryScreen.isAllowedChar ("" + source.charAt (i))) return "";
            }
            return null;
        }
    };
    
    public void showImportDialog() {
    	runOnUiThread(new Runnable() {

			@Override
    		public void run () {
			 	AlertDialog.Builder getNameBuilder = new AlertDialog.Builder(AndroidLauncher.this.getContext());
	            getNameBuilder.setTitle(LanguageManager.translate ("really") + "?");
	            getNameBuilder.setMessage(LanguageManager.translate ("importQuestion"));

	            getNameBuilder.setPositiveButton(LanguageManager.translate ("yes"), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	            		// Runs only after confirmation, using the code stored by importSave's
	            		// dialog.
	            		game.game.player.importSave (importCode);
	                }
	            });
	            getNameBuilder.setNegativeButton(LanguageManager.translate ("no"), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	            getNameBuilder.show();
    		}
    	});
    }
    
    @Override
    public void showLoadError() {
    	runOnUiThread(new Runnable() {

			@Override
    		public void run () {
    			AlertDialog.Builder getNameBuilder = new AlertDialog.Builder(AndroidLauncher.this.getContext());
	            getNameBuilder.setTitle(LanguageManager.translate ("error") + "!");
	            getNameBuilder.setMessage(LanguageManager.translate ("importFailed"));

	            // The empty listener leaves closing to the dialog's default button behaviour.
	            getNameBuilder.setNeutralButton(LanguageManager.translate ("ok"), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            });
	            getNameBuilder.show();
    		}
    	});
    }
    
    @Override
    public void setClipboard (String id) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService (CLIPBOARD_SERVICE);
		// The text is used as both the clip label and its content.
		ClipData clip = ClipData.newPlainText (id, id);
		clipboard.setPrimaryClip (clip);
    }

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Errors from starting the activity are logged instead of thrown.
		try {
			super.startActivityForResult (intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
}
