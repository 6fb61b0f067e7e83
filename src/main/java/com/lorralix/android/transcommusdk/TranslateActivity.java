/*
 * Lets a user page through strings awaiting translation from a remote service and send in their
 * own translations. onCreate builds the layout, wires the controls, reads the application code and
 * language ids from the starting intent, creates the client session and then loads the pending
 * strings. Each service call runs on a background thread and posts its outcome through a Handler
 * to the UI thread, which dismisses the progress dialog and shows the result or an alert, several
 * of which close the activity. The loaded array and the current index are state shared by
 * navigation, refreshDisplay and submitTranslation, so refreshDisplay may only run once a load has
 * succeeded. A submission refused for access goes through LoginActivity and is retried when that
 * activity returns RESULT_OK.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralix.android.transcommusdk.config.ConfigStore;
import com.lorralix.android.transcommusdk.config.ConfigValues;
import com.lorralix.api.error.AccessDeniedException;
import com.lorralix.api.error.NetworkException;
import com.lorralix.api.error.NotFoundException;
import com.lorralix.api.error.ServerException;
import com.lorralix.api.error.ValidationException;
import com.lorralix.api.model.PendingString;
import com.lorralix.api.model.StringValue;
import com.lorralix.webservice.TransCommuClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TranslateActivity extends Activity {
	private String applicationCode;
	private int sourceId;
	private int targetId;
	private TransCommuClient session;
	/**
	 * Set only by a successful, non-empty load; every read indexes it with currentIndex.
	 */
	private PendingString[] translationGroups;
	/**
	 * Kept within 0 to translationGroups.length - 1 by the wrap-around in nextItem and the
	 * previous button.
	 */
	private int currentIndex;
	
	private TextView sourceLabel;
	private TextView translationText;
	private EditText inputText;
	private EditText contextText;
	
	private Button refreshButton;
	private Button nextButton;
	private Button previousButton;
	private Button submitButton;
	private Button helpButton;
	
	private View alternativesLayout;
	private View listLayout;
	private Button showPickerButton;
	private Button showListButton;
	
	/**
	 * Rebuilt by each refreshDisplay and set to null when its list is empty, which is why the show
	 * buttons test for null.
	 */
	private AlertDialog pickerDialog;
	private AlertDialog listDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(new MainLayout(this).buildView());
		
		// Views are looked up by numeric id in the tree MainLayout built, so these ids must match
		// the ones that layout assigns.
		sourceLabel = (TextView)findViewById(6);
		translationText = (TextView)findViewById(8);
		inputText = (EditText)findViewById(9);
		contextText = (EditText)findViewById(19);
		
		refreshButton = (Button)findViewById(4);
		nextButton = (Button)findViewById(3);
		previousButton = (Button)findViewById(20);
		submitButton = (Button)findViewById(2);
		helpButton = (Button)findViewById(21);
		
		alternativesLayout = findViewById(12);
		listLayout = findViewById(15);
		showPickerButton = (Button)findViewById(13);
		showListButton = (Button)findViewById(16);
		
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTranslations();
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextItem();
			}
		});
		
		previousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back from the first entry wraps to the last, e.g. with 4 groups index 0
				// becomes -1 and then 3, and a toast says the start was passed.
				currentIndex--;
				if(currentIndex < 0) {
					currentIndex = translationGroups.length - 1;
					
					AppStrings strings = StringProvider.getStrings();
					Toast.makeText(TranslateActivity.this, strings.passedFirstEntry(), Toast.LENGTH_LONG).show();
				}
				refreshDisplay();
			}
		});
		
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTranslation();
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppStrings strings = StringProvider.getStrings();
				EnglishStrings.showAlert(TranslateActivity.this, strings.translateHelp());
			}
		});
		
		showPickerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pickerDialog != null) {
					pickerDialog.show();
				}
			}
		});
		
		showListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listDialog != null) {
					listDialog.show();
				}
			}
		});
		
		//Only enable the submit button while there is text to send
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's current length, so clearing the field in refreshDisplay also
				// disables submit.
				boolean enabled = inputText.getText().length() > 0;
				submitButton.setEnabled(enabled);
			}
		});
		
		Intent intent =  getIntent();
		// Missing extras default to 0 for the language ids, but a missing or empty application
		// code stops creation with an exception.
		sourceId = intent.getIntExtra("SourceTranslationId", 0);
		targetId = intent.getIntExtra("TargetTranslationId", 0);
		applicationCode = intent.getStringExtra("ApplicationCode");
		if(applicationCode == null || applicationCode.equals("")) {
			throw new MissingApplicationCodeException("No application code found in the intent that started the Translate activity");
		}
		
		// Must come after applicationCode is read, since the client is built with it, and before
		// loadTranslations, which uses the session.
		createSession();
		
		loadTranslations();
	}
	
	/**
	 * Fetches the pending strings for the source and target language pair off the UI thread and
	 * shows the first one.
	 */
	void loadTranslations() {
		//Show a progress dialog while the pending strings are loading
		final AppStrings strings = StringProvider.getStrings();
		final ProgressDialog dialog = ProgressDialog.show(TranslateActivity.this,
				strings.loadingTitle(),
				strings.loadingText());
		// Created on the calling thread, which for every caller here is the UI thread, so the
		// posted runnables can touch views and dialogs.
		final Handler handler = new Handler();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This local shadows the field; the field is only replaced inside the posted
					// runnable, on the UI thread.
					final PendingString[] translationGroups = session.getPendingTranslationStrings(sourceId, targetId);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// An empty result has nothing to show, so the user is told and the
							// activity finishes once the alert is confirmed.
							if(translationGroups.length == 0) {
								EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.noTextToTranslate(), new ConfirmCallback() {
									@Override
									public void onConfirm() {
										finish();
									}
								});
							} else {
								TranslateActivity.this.translationGroups = translationGroups;
								// Resetting the index matters on a reload, where the new array may
								// be shorter than the old one.
								currentIndex = 0;
								refreshDisplay();
							}
						}
					});
				} catch(final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.networkError(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
					});
				} catch(final ServerException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.applicationNotFound(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
					});
				} catch(final NotFoundException e) {
					// NotFoundException and NetworkException both show the same language message
					// and close the activity.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.languagesUnavailable(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
					});
				} catch(final NetworkException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.languagesUnavailable(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Shows the group at currentIndex: its notes and text, then splits its translations into the
	 * user's own entries and everyone else's.
	 */
	void refreshDisplay() {
		PendingString currentGroup = translationGroups[currentIndex];
		AppStrings strings = StringProvider.getStrings();
		
		//Set the source text and notes
		StringValue sourceText = currentGroup.getSource();
		String sourceNotes = sourceText.getNotes();
		// Null or empty notes fall back to a gray placeholder so the label never looks blank.
		if(sourceNotes == null || sourceNotes.equals("")) {
			sourceLabel.setText(strings.noDescription());
			sourceLabel.setTextColor(Color.GRAY);
		} else {
			sourceLabel.setText(sourceNotes);
			sourceLabel.setTextColor(Color.BLACK);
		}
		
		String sourceDescription = sourceText.getText();
		translationText.setText(sourceDescription);
		
		//Build the alternatives and list of translations
		String username = session.getUsername();
		StringValue[] allTranslations = currentGroup.getTranslations();
		ArrayList<StringValue> listItems = new ArrayList<StringValue>();
		for(StringValue translation : allTranslations) {
			String owner = translation.getOwner();
			// With no username every translation lands in the list; otherwise only entries whose
			// owner differs, which includes a null owner.
			if(username == null || !username.equals(owner)) {
				listItems.add(translation);
			}
		}
		StringValue[] listTranslations = listItems.toArray(new StringValue[0]);
		boolean showList = listTranslations.length > 0;
		listLayout.setVisibility(showList ? View.VISIBLE : View.GONE);
		
		StringValue[] myTranslations = getItemsForUser(currentGroup);
		boolean showAlternatives = myTranslations.length > 0;
		alternativesLayout.setVisibility(showAlternatives ? View.VISIBLE : View.GONE);
		
		// buildPickerDialog reads items[0], so it is only called for a non-empty array.
		listDialog = showList ? buildPickerDialog(listTranslations) : null;
		pickerDialog = showAlternatives ? buildPickerDialog(myTranslations) : null;
		
		// Clearing both inputs means text typed for one entry never carries over to the next.
		inputText.setText("");
		contextText.setText("");
	}
	
	/**
	 * Returns the translations owned by the session's username, in their stored order, or an empty
	 * array when no username is set.
	 */
	private StringValue[] getItemsForUser(PendingString value) {
		String username = session.getUsername();
		if(username != null) {
			List<StringValue> items = new ArrayList<StringValue>();
			for(StringValue translation : value.getTranslations()) {
				if(username.equals(translation.getOwner())) {
					items.add(translation);
				}
			}
			
			StringValue[] myItems = items.toArray(new StringValue[0]);
			return myItems;
		} else {
			return new StringValue[0];
		}
	}
	
	/**
	 * Builds a fresh client and passes it any saved username and password; with no saved config
	 * the client gets no credentials.
	 */
	private void createSession() {
		//Initialize the session and pass in any previously-saved credentials
		TransCommuClient session = new TransCommuClient(applicationCode);
		ConfigValues config = new ConfigStore(this).load();
		if(config != null) {
			session.setCredentials(config.getUsername(), config.getPassword());
		}
		this.session = session; 
	}
	
	/**
	 * Builds a dialog that shows one translation at a time, starting with the first, with back and
	 * forward buttons that cycle through the array.
	 */
	private AlertDialog buildPickerDialog(StringValue[] items) {		
		AlertDialog.Builder builder = new AlertDialog.Builder(TranslateActivity.this);
		View dialogView = new DialogLayout(this).buildView();
		
		builder.setView(dialogView);
		
		TextView label = (TextView)dialogView.findViewById(5);
		TextView value = (TextView)dialogView.findViewById(7);
		Button forwardButton = (Button)dialogView.findViewById(3);
		Button backButton = (Button)dialogView.findViewById(2);
		
		// With a single item there is nothing to step to, so both buttons are disabled.
		boolean multipleItems = items.length > 1;
		forwardButton.setEnabled(multipleItems);
		backButton.setEnabled(multipleItems);
		
		//Both buttons share one listener so they move through the same index
		OnClickListener navListener = createNavListener(items, label, value);
		forwardButton.setOnClickListener(navListener);
		backButton.setOnClickListener(navListener);
		
		StringValue initialItem = items[0];
		bindItem(label, value, initialItem);
		
		return builder.create();
	}
	
	/**
	 * The index lives in the listener and starts at 0 to match the item bound first; each dialog
	 * gets its own listener and so its own position.
	 */
	private OnClickListener createNavListener(final StringValue[] items, final TextView label, final TextView value) {
		return new OnClickListener() {
			private int index;
			
			@Override
			public void onClick(View v) {
				// The dialog's forward button has id 3 and anything else is treated as back; with
				// 3 items, forward from index 2 wraps to 0 and back from 0 wraps to 2.
				if(v.getId() == 3) {
					index++;
					if(index > items.length - 1) {
						index = 0;
					}
				} else { //previous
					index--;
					if(index < 0) {
						index = items.length - 1;
					}
				}
				StringValue newValue = items[index];
				bindItem(label, value, newValue);
			}
		};
	}
	
	private static void bindItem(TextView label, TextView value, StringValue value2) {
		String sourceNotes = value2.getNotes();
		if(sourceNotes == null || sourceNotes.equals("")) {
			label.setText(StringProvider.getStrings().noDescription());
			label.setTextColor(Color.GRAY);
		} else {
			label.setText(sourceNotes);
			label.setTextColor(Color.BLACK);
		}
		
		value.setText(value2.getText());
	}

	/**
	 * Sends the typed text and context as a translation of the current group, then moves on to the
	 * next entry.
	 */
	void submitTranslation() {
		final String text = inputText.getText().toString();
		final String context = contextText.getText().toString();
		// Text, context and group are captured now, on the UI thread, so the background call is
		// unaffected by later edits or navigation.
		final PendingString pendingString = this.translationGroups[this.currentIndex];
		// The source id sent is the group's own id, not the sourceId language extra.
		final int sourceTranslationId = pendingString.getId();
		final int targetTranslationId = this.targetId;
		final AppStrings strings = StringProvider.getStrings();
		final ProgressDialog dialog = ProgressDialog.show(TranslateActivity.this,
				strings.sendingTitle(),
				strings.sendingMessage());
		final Handler handler = new Handler();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					session.addTranslationStringValue(text, context, sourceTranslationId, targetTranslationId);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							//Add the translation to the stored set so that any changes to the
							//current index will show the translation immediately
							StringValue translation = new StringValue(text, context, session.getUsername());
							// The new entry is appended with the session's username as owner, so
							// when the user comes back to this group it appears among their own
							// translations without a reload.
							StringValue[] oldTranslations = pendingString.getTranslations();
							List<StringValue> newTranslations = new ArrayList<StringValue>();
							for(StringValue translation2 : oldTranslations) {
								newTranslations.add(translation2);
							}
							newTranslations.add(translation);
							pendingString.setTranslations(newTranslations.toArray(new StringValue[0]));
							
							//Go to the next item automatically
							nextItem();
						}
					});
				} catch(IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// A network failure only alerts, leaving the entry and typed text in
							// place so the user can press submit again.
							EnglishStrings.showAlert(TranslateActivity.this, strings.networkError());
						}
					});
				} catch(ServerException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.applicationNotFound(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
					});
				} catch(final NetworkException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.targetLanguageUnavailable(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
						}
					});
				} catch(ValidationException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The source text is reported as unavailable and confirming reloads
							// the whole pending list rather than closing.
							EnglishStrings.showAlertWithCallback(TranslateActivity.this, strings.sourceTextUnavailable(), new ConfirmCallback() {
								@Override
								public void onConfirm() {
									loadTranslations();
								}
							});
						}
					});
				} catch(final AccessDeniedException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							
							//Show a dialog asking for the user's username and password
							Intent intent = new Intent(TranslateActivity.this, LoginActivity.class);
							intent.putExtra("LoginReason", 3);
							// Request code 0 is not checked in onActivityResult, which acts on any
							// result of RESULT_OK.
							startActivityForResult(intent, 0);
						}
					});
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			//Create the session again, which will load the current credentials
			createSession();
			
			//Submit the translation again
			submitTranslation();
		}
	}
	
	/**
	 * Advances to the next group, wrapping to the first with a toast after the last, e.g. with 3
	 * groups index 2 becomes 3 and then 0.
	 */
	void nextItem() {
		currentIndex++;
		if(currentIndex > translationGroups.length - 1) {
			currentIndex = 0;
			
			AppStrings strings = StringProvider.getStrings();
			Toast.makeText(TranslateActivity.this, strings.passedLastEntry(), Toast.LENGTH_LONG).show();
		}
		
		refreshDisplay();
	}
}
