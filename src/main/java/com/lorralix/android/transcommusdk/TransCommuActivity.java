/*
 * Entry screen that loads an application's language lists and lets the user pick a source and a
 * target before translating. onCreate builds the layout and finds widgets by the numeric ids the
 * layout builder assigns. It then fetches the application on a worker thread and posts the result
 * back through a Handler, which either fills the two spinners or shows an error that finishes the
 * activity. The Go button routes through LoginActivity when no user is stored, and
 * onActivityResult goes on to TranslateActivity once login succeeds or is skipped. onResume
 * reloads the stored user each time, keeping currentUser and the logged-in panel in step.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorralix.android.transcommusdk.config.ConfigStore;
import com.lorralix.android.transcommusdk.config.ConfigValues;
import com.lorralix.webservice.TransCommuClient;
import com.lorralix.api.error.ServerException;
import com.lorralix.api.model.Item;
import com.lorralix.api.model.LoginResult;

import java.io.IOException;

public final class TransCommuActivity extends Activity {

	ConfigStore sessionManager;
	/**
	 * Null until the worker thread's fetch succeeds; it is written on the worker and read on the
	 * UI thread from runnables posted after it is set.
	 */
	LoginResult appInfo;
	/**
	 * Cached copy of the stored user, refreshed by refreshLoginState; null means nobody is logged
	 * in.
	 */
	ConfigValues currentUser;
	
	Spinner sourceSpinner;
	Spinner targetSpinner;
	private Button goButton;
	private View loggedInPanel;
	private TextView loggedInLabel;
	private Button logOutButton;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sessionManager = new ConfigStore(this);
		
		MainLayoutBuilder layoutBuilder = new MainLayoutBuilder(this);
		View view = layoutBuilder.buildView();
		
		setContentView(view);

		// view ids assigned by MainLayoutBuilder
		sourceSpinner = (Spinner)findViewById(2);
		targetSpinner = (Spinner)findViewById(4);
		goButton = (Button)findViewById(5);
		
		loggedInPanel = findViewById(6);
		loggedInLabel = (TextView)findViewById(7);
		
		logOutButton = (Button)findViewById(8);
		
		goButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentUser==null) {
					Intent i = new Intent(TransCommuActivity.this, LoginActivity.class);
					
					// An active application lets the user skip login: reason 2 means skipping is
					// allowed, 1 means login is required.
					boolean skipAllowed = appInfo.isActive();
					
					int loginReason = skipAllowed ? 2 : 1;
					
					i.putExtra("LoginReason", loginReason);
					// Request code 1 is what onActivityResult checks to continue after login.
					TransCommuActivity.this.startActivityForResult(i, 1);
				} else {
					startTranslation();
				}
				
			}
		});

		logOutButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the store alone updates neither the UI nor currentUser;
				// refreshLoginState re-reads the now empty store and hides the panel.
				sessionManager.clearUser();
				
				refreshLoginState();
			}
		});
		
		// Read from the launching intent; a null or empty code makes onCreate throw before any
		// network work starts.
		String applicationCode = getIntent().getStringExtra("ApplicationCode");
		
		if (applicationCode==null || applicationCode.equals("")) {
			throw new MissingApplicationCodeException("No application code found in the intent that started the TransCommu activity");
		}
		
		final ProgressDialog dialog = ProgressDialog.show(this, StringProvider.getStrings().loadingTitle(), StringProvider.getStrings().loadingApplicationInfo());
	
		// Created on the UI thread, so runnables posted to it run there, where the dialogs and
		// spinners may be touched.
		final Handler handler = new Handler();
		
		Thread worker = new Thread(new Runnable() {
		    @Override
		    public void run() {

		        final TransCommuClient client = new TransCommuClient(applicationCode);
		        
		        try {
					appInfo = client.getApplication();
					
					
					handler.post(new Runnable() {
	
					    @Override
					    public void run() {
							
							// When either list is empty the alert is shown, but execution still
							// goes on to fill the spinners and dismiss the progress dialog. The
							// activity finishes only when the user presses OK.
							if (appInfo.getItems().length==0 || appInfo.getEntries().length==0) {
								EnglishStrings.showAlertWithCallback(TransCommuActivity.this,
										StringProvider.getStrings().noLanguagesAvailable(),
										new ConfirmCallback() {
									
									@Override
									public void onConfirm() {
										TransCommuActivity.this.setResult(RESULT_CANCELED);
										
										TransCommuActivity.this.finish();
									}
								});
							}
							
							populateSpinner(appInfo.getItems(), sourceSpinner);
							populateSpinner(appInfo.getEntries(), targetSpinner);
					        
					        dialog.dismiss();

					    }
					});
					
					
				} catch (final IOException e) {
					

					// Network failures and server errors both close the progress dialog, show a
					// message and, on OK, finish with RESULT_CANCELED; only the message differs.
					handler.post(new Runnable() {

					    @Override
					    public void run() {
					        dialog.dismiss();
					        
					        EnglishStrings.showAlertWithCallback(TransCommuActivity.this, StringProvider.getStrings().networkError(), new ConfirmCallback() {
								
								@Override
								public void onConfirm() {
									TransCommuActivity.this.setResult(RESULT_CANCELED);
									
									TransCommuActivity.this.finish();
								}
							});
					    }
					});
					
				} catch (final ServerException e) {
					

					handler.post(new Runnable() {

					    @Override
					    public void run() {
					        dialog.dismiss();
					        
					        EnglishStrings.showAlertWithCallback(TransCommuActivity.this, StringProvider.getStrings().applicationNotFound(), new ConfirmCallback() {
								
								@Override
								public void onConfirm() {
									TransCommuActivity.this.setResult(RESULT_CANCELED);
									
									TransCommuActivity.this.finish();
								}
							});
					    }
					});

				}
		    }
		});

		worker.start();
	}
	
	final void refreshLoginState() { 

		// Reloads from the ConfigStore each time, so a login or logout done on another screen
		// shows up here.
		this.currentUser = sessionManager.loadUser();
		
		if (this.currentUser==null) {
			loggedInPanel.setVisibility(View.GONE);
		} else {
			String username = this.currentUser.getUsername();
			
			loggedInLabel.setText(StringProvider.getStrings().loggedInAs() + " " + username);
			
			loggedInPanel.setVisibility(View.VISIBLE);			
		}
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==1) {
			// 1: the user chose to skip logging in
			if (resultCode==RESULT_OK || resultCode==1) {
				startTranslation();
			}
		}
	}
	
	final void startTranslation() {

		// Spinner positions index straight into the arrays because populateSpinner added the names
		// in array order. Both spinners need a selection, since an unselected spinner reports -1.
		int sourceItemIndex = sourceSpinner.getSelectedItemPosition();
		Item sourceItem= appInfo.getItems()[sourceItemIndex];

		int sourceTranslationId = sourceItem.getId();

		int targetEntryIndex = targetSpinner.getSelectedItemPosition();
		Item targetEntry= appInfo.getEntries()[targetEntryIndex];

		int targetTranslationId = targetEntry.getId();

		Intent i = new Intent(this, TranslateActivity.class);

		i.putExtra("SourceTranslationId", sourceTranslationId);
		i.putExtra("TargetTranslationId", targetTranslationId);
		// The token returned by the server, not the launching intent's extra, is forwarded as
		// ApplicationCode.
		i.putExtra("ApplicationCode", appInfo.getToken());

		this.startActivityForResult(i, 2);
	}
	
	@Override
	protected final void onResume() {
		
		// Runs on every return to this screen, including after LoginActivity, so the panel
		// reflects the latest stored user before the screen resumes.
		this.refreshLoginState();
		
		super.onResume();
	}
	
	final void populateSpinner(Item[]items, Spinner spinner) {
		// Names line up one to one with the items, so spinner position i maps to items[i]; an
		// empty array yields an empty spinner.
		String[] itemNames = new String[items.length];

		for (int i = 0; i < itemNames.length; i++) {
			itemNames[i] = items[i].getDescription();
		}

		ArrayAdapter<String> languageNamesAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				itemNames);
		spinner.setAdapter(languageNamesAdapter);	

	}
}
