/*
 * Robolectric tests drive the TransCommu SDK screens, reached from main menu row 8, against the
 * web service that TestHost.boot starts, and address views by plain numeric ids. Network calls
 * finish in the background, so helpers wait through TestHost.until: openTransCommu waits for the
 * language spinners, and alert() waits for a shown non-progress alert and returns its text.
 * Robolectric does not chain activities started for a result, so next() builds the requested child
 * and returnResult feeds its result back to the parent by hand. ConfigStore keeps credentials
 * between activities, which is how tests that store them start out logged in. The last test calls
 * TransCommuClient directly to check how service errors map to exception types.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorralix.android.transcommusdk.CreateAccountActivity;
import com.lorralix.android.transcommusdk.LoginActivity;
import com.lorralix.android.transcommusdk.TransCommuActivity;
import com.lorralix.android.transcommusdk.TranslateActivity;
import com.lorralix.android.transcommusdk.config.ConfigStore;
import com.lorralix.api.error.NetworkException;
import com.lorralix.api.error.NotFoundException;
import com.lorralix.api.error.ServerException;
import com.lorralix.api.error.ValidationException;
import com.lorralix.webservice.TransCommuClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** TransCommu from the main menu's row 8 against the TransCommu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransCommuTest {
    /**
     * The application code the main menu hands to TransCommu; tests check it is forwarded as
     * "ApplicationCode" and use it to build a client.
     */
    private static final String APP = "YOUR_TRANSCOMMU_APP_CODE";

    @Before
    public void setUp() {
        // Needs the storage permissions, media provider and web service that boot sets up.
        TestHost.boot();
    }

    /** Opens TransCommu from the main menu's row 8 ("Open chat") and waits for the languages. */
    private TransCommuActivity openTransCommu() throws Exception {
        TransCommuActivity a = TestHost.fromMainMenu(8);
        // The spinner with id 4 gets an adapter only once the languages have loaded; until allows
        // about 15 s.
        TestHost.until(() -> ((Spinner) a.findViewById(4)).getAdapter() != null);
        return a;
    }

    /** Waits for the alert that follows a call and returns its message. */
    private static String alert() {
        TestHost.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it is excluded or the wait would return as
            // soon as the call starts.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        // Dismissing makes isShowing false, so the next alert() waits for a new dialog instead of
        // returning this one again.
        d.dismiss();
        return message;
    }

    /** Starts the activity that from asked for, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peek leaves the entry in place so returnResult can consume it later, and the class check
        // fails the test if another screen was asked for.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands child's result back to from. */
    private static void returnResult(Activity from, Activity child) {
        // The child must already be finishing; its result code and data go to the parent's
        // onActivityResult, as the platform would deliver them.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private TranslateActivity translateAnonymously() throws Exception {
        TransCommuActivity main = openTransCommu();
        main.findViewById(5).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // View 8 closes the login without credentials, and the result lets the main screen go on
        // to translation.
        login.findViewById(8).performClick();
        returnResult(main, login);
        TranslateActivity t = next(main, TranslateActivity.class);
        // The string in view 8 is filled only after the pending strings load.
        TestHost.until(() -> text(t, 8).length() > 0);
        return t;
    }

    @Test
    public void loadsTheAppsLanguages() throws Exception {
        TransCommuActivity a = openTransCommu();
        Spinner source = a.findViewById(2);
        Spinner target = a.findViewById(4);
        // The spinners hold the app's languages: two sources, three targets.
        assertEquals(2, source.getAdapter().getCount());
        assertEquals("English", source.getAdapter().getItem(0));
        assertEquals("Español", source.getAdapter().getItem(1));
        assertEquals(3, target.getAdapter().getCount());
        assertEquals("Deutsch", target.getAdapter().getItem(1));
        // Panel 6 stays hidden while no user is stored.
        assertEquals(View.GONE, a.findViewById(6).getVisibility());
    }

    @Test
    public void unknownAppOrNoServerEndsWithAnAlert() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransCommuActivity.class);
        intent.putExtra("ApplicationCode", "NO_SUCH_APP");
        // Built directly, not from the menu, so the unknown code reaches the service.
        TransCommuActivity a = Robolectric.buildActivity(TransCommuActivity.class, intent).setup().get();
        assertEquals("Application not found on TransCommu servers.", alert());

        String url = java.lang.System.getProperty("transcommu.url");
        // Nothing listens on port 1 of loopback, so the call fails with a network error; finally
        // restores the URL for the other tests.
        java.lang.System.setProperty("transcommu.url", "http://127.0.0.1:1/webservice/v1");
        try {
            Robolectric.buildActivity(TransCommuActivity.class, intent).setup();
            assertEquals("A network error has occurred. Try again later.", alert());
        } finally {
            java.lang.System.setProperty("transcommu.url", url);
        }
    }

    @Test
    public void goWithoutUserAsksForLoginAndChecksThePassword() throws Exception {
        TransCommuActivity main = openTransCommu();
        main.findViewById(5).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(text(login, 1).endsWith("You can also skip this step."));
        assertTrue(login.findViewById(8).isEnabled());
        // Before any typing only view 8 is enabled; view 6 enables once both fields hold text.
        assertFalse(login.findViewById(6).isEnabled());

        type(login, 3, "lucia");
        type(login, 5, "wrong1");
        assertTrue(login.findViewById(6).isEnabled());
        login.findViewById(6).performClick();
        assertEquals("Invalid username and password. Please check your credentials.", alert());
        // A rejected login keeps the screen open for another try.
        assertFalse(login.isFinishing());

        type(login, 5, "lucia123");
        login.findViewById(6).performClick();
        TestHost.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A successful login finishes with RESULT_OK and stores the username through ConfigStore.
        assertEquals("lucia", new ConfigStore(login).load().getUsername());

        returnResult(main, login);
        Intent translate = shadowOf(main).getNextStartedActivityForResult().intent;
        // The default selections give source id 1 and target id 2 in the translate intent.
        assertEquals(1, translate.getIntExtra("SourceTranslationId", 0));
        assertEquals(2, translate.getIntExtra("TargetTranslationId", 0));
        assertEquals(APP, translate.getStringExtra("ApplicationCode"));
    }

    @Test
    public void createsAnAccountAfterTheFormRules() throws Exception {
        TransCommuActivity main = openTransCommu();
        main.findViewById(5).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(7).performClick();
        CreateAccountActivity create = next(login, CreateAccountActivity.class);
        type(create, 3, "abc");
        type(create, 5, "secret9");
        type(create, 7, "secret9");
        type(create, 9, "not-an-email");
        type(create, 11, "Ana");
        type(create, 13, "Ruiz");
        // Submit stays disabled while the e-mail field is not an address, even with every other
        // field filled.
        assertFalse(create.findViewById(14).isEnabled());
        // The nanoTime remainder below 10^8 gives a username unlikely to be left over from an
        // earlier run.
        String user = "ana" + (java.lang.System.nanoTime() % 100000000L);
        type(create, 9, user + "@example.org");
        assertTrue(create.findViewById(14).isEnabled());

        create.findViewById(14).performClick();
        // "abc" passes the form but the service rejects its length.
        assertEquals("Username must be between 5 and 20 characters long.", alert());
        type(create, 3, "lucia");
        create.findViewById(14).performClick();
        assertEquals("Username is already taken. Try another one.", alert());
        type(create, 3, user + "x");
        type(create, 9, "lucia@example.org");
        create.findViewById(14).performClick();
        assertTrue(alert().startsWith("E-Mail is already been used"));

        type(create, 3, user);
        type(create, 9, user + "@example.org");
        create.findViewById(14).performClick();
        TestHost.until(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        returnResult(login, create);
        // The account screen's OK result also finishes the login with RESULT_OK and leaves the new
        // user stored.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user, new ConfigStore(login).load().getUsername());
    }

    @Test
    public void browsesThePendingStringsOfThePair() throws Exception {
        TranslateActivity t = translateAnonymously();
        assertEquals("AutoTag", text(t, 8));
        assertEquals("Main menu row that tags songs automatically", text(t, 6));
        // Submit (view 2) is disabled while the translation fields are empty.
        assertFalse(t.findViewById(2).isEnabled());

        // Going back from the first entry wraps to the last and says so in a toast; going forward
        // from the last wraps to the first.
        t.findViewById(20).performClick();
        assertEquals("Song deleted. Updating the music library…", text(t, 8));
        assertEquals("Passed the first entry. Going to the last one.", ShadowToast.getTextOfLatestToast());
        t.findViewById(3).performClick();
        assertEquals("AutoTag", text(t, 8));
        assertEquals("Passed the last entry. Looping back to the first one.", ShadowToast.getTextOfLatestToast());

        t.findViewById(3).performClick();
        assertEquals("Please wait…", text(t, 8));
        assertEquals("No description available", text(t, 6));
        // An entry without a description shows placeholder text in gray.
        assertEquals(Color.GRAY, ((TextView) t.findViewById(6)).getCurrentTextColor());
        assertEquals(View.VISIBLE, t.findViewById(15).getVisibility());
        assertEquals(View.GONE, t.findViewById(12).getVisibility());
        // View 16 opens a dialog of other translations; its view 3 moves on to the next proposal.
        t.findViewById(16).performClick();
        AlertDialog others = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Espere…", ((TextView) others.findViewById(7)).getText().toString());
        others.findViewById(3).performClick();
        assertEquals("Espera, por favor…", ((TextView) others.findViewById(7)).getText().toString());
        assertEquals("Tuteo", ((TextView) others.findViewById(5)).getText().toString());
    }

    @Test
    public void submitsATranslationThatTheServiceKeeps() throws Exception {
        // Stored credentials make the main screen start logged in, so "go" opens translation
        // without the login screen.
        new ConfigStore(RuntimeEnvironment.getApplication()).saveCredentials("lucia", "lucia123");
        TransCommuActivity main = openTransCommu();
        ((Spinner) main.findViewById(4)).setSelection(2);
        main.findViewById(5).performClick();
        TranslateActivity t = next(main, TranslateActivity.class);
        TestHost.until(() -> text(t, 8).length() > 0);
        assertEquals("AutoTag", text(t, 8));
        assertEquals(View.GONE, t.findViewById(12).getVisibility());

        type(t, 9, "Étiquetage automatique");
        type(t, 19, "Ligne du menu principal");
        assertTrue(t.findViewById(2).isEnabled());
        t.findViewById(2).performClick();
        // After a submit the screen moves on to the next pending string.
        TestHost.until(() -> text(t, 8).equals("Cancel"));

        // reloaded from the service, the string shows lucia's proposal as her own
        t.findViewById(4).performClick();
        // View 4 reloads from the service; view 12 appears once the string carries the user's own
        // proposal.
        TestHost.until(() -> text(t, 8).equals("AutoTag") && t.findViewById(12).getVisibility() == View.VISIBLE);
        t.findViewById(13).performClick();
        AlertDialog mine = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Étiquetage automatique", ((TextView) mine.findViewById(7)).getText().toString());
        assertEquals("Ligne du menu principal", ((TextView) mine.findViewById(5)).getText().toString());
    }

    @Test
    public void logOutHidesThePanelAndForgetsTheUser() throws Exception {
        new ConfigStore(RuntimeEnvironment.getApplication()).saveCredentials("lucia", "lucia123");
        TransCommuActivity main = openTransCommu();
        assertEquals(View.VISIBLE, main.findViewById(6).getVisibility());
        assertEquals("Logged in as lucia", text(main, 7));

        main.findViewById(8).performClick();
        // Logging out hides the panel and clears the stored credentials, so the next "go" leads to
        // the login screen again.
        assertEquals(View.GONE, main.findViewById(6).getVisibility());
        assertNull(new ConfigStore(main).load());
        main.findViewById(5).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void showsSpanishWithASpanishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The screens read the default locale, and finally restores it so the other tests keep
        // their language.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            TransCommuActivity main = openTransCommu();
            assertEquals("Me gustaría traducir del:", text(main, 1));
            assertEquals("¡Adelante!", text(main, 5));
            main.findViewById(5).performClick();
            LoginActivity login = next(main, LoginActivity.class);
            assertEquals("Omitir", text(login, 8));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void serviceErrorCodesBecomeTheirExceptions() throws Exception {
        TransCommuClient client = new TransCommuClient(APP);
        // The pair (2, 3) has one pending string; the reversed pair (3, 2) raises
        // NotFoundException.
        assertEquals(1, client.getPendingTranslationStrings(2, 3).length);
        try {
            client.getPendingTranslationStrings(3, 2);
            fail();
        } catch (NotFoundException expected) {
        }
        try {
            // An unknown application code raises ServerException.
            new TransCommuClient("NO_SUCH_APP").getPendingTranslationStrings(1, 2);
            fail();
        } catch (ServerException expected) {
        }
        try {
            // Adding a value can fail with NetworkException or ValidationException depending on
            // the arguments, as these two calls show.
            client.addTranslationStringValue("Abbrechen", "", 102, 1);
            fail();
        } catch (NetworkException expected) {
        }
        try {
            client.addTranslationStringValue("Cancelar", "", 102, 2);
            fail();
        } catch (ValidationException expected) {
        }
    }
}
