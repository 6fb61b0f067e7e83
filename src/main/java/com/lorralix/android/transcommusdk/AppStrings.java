/*
 * Declares one accessor per piece of user-visible text. Screen builders such as LoginView and
 * MainLayout ask the set returned by StringProvider.getStrings() for each label, hint, button and
 * message instead of holding literals. Adding a text means adding a method here and implementing
 * it in each implementing class, SpanishStrings among them.
 */
package com.lorralix.android.transcommusdk;

/**
 * Every text the SDK shows; StringProvider picks the English or Spanish set.
 */
interface AppStrings {
	String loadingTitle();
	String loadingApplicationInfo();
	String networkError();
	String ok();
	String applicationNotFound();
	String translateFromLabel();
	String intoLabel();
	String goLabel();
	/**
	 * username() and password() each serve twice in LoginView: with ":" appended as the field
	 * label, and bare as the field hint.
	 */
	String username();
	String password();
	String login();
	String createAccount();
	String skip();
	String loginPrompt();
	String loginPromptWithSkip();
	String loggingInTitle();
	String loggingInMessage();
	String invalidCredentials();
	String loginRequired();
	String createAccountExplanation();
	String confirmPassword();
	String email();
	String firstName();
	String lastName();
	String usernameTaken();
	String passwordMismatch();
	String passwordLength();
	String usernameLength();
	String creatingAccountTitle();
	String creatingAccountMessage();
	String emailInUse();
	String noLanguagesAvailable();
	String logOut();
	String loggedInAs();
	String translate();
	String quit();
	String descriptionLabel();
	String textToTranslateLabel();
	String noDescription();
	String yourTranslationLabel();
	String view();
	String translatedByYouBefore();
	String translatedByOthersBefore();
	String loadingText();
	String languagesUnavailable();
	String previous();
	String next();
	/**
	 * translation() is a hint in MainLayout and, with ":" appended, the caption in DialogLayout.
	 * In SpanishStrings, descriptionLabel() and translateFromLabel() instead carry their colon in
	 * the text itself.
	 */
	String translation();
	String yourDescription();
	String sendingTitle();
	String sendingMessage();
	String targetLanguageUnavailable();
	String sourceTextUnavailable();
	String passedLastEntry();
	String passedFirstEntry();
	String placeholderText();
	String translateHelp();
	String noTextToTranslate();
	String usernameSpecialCharacters();
	String emailTooLong();
}
