/*
 * Robolectric tests that drive the account screens through their views against a stub server. They
 * check the stored user data, the local database and the toasts that are shown. The cases cover
 * email login and its refusals, loading with and without a network, password reset, Google and
 * Facebook login and sign-up, and profile and password editing. The sign-in answers come from
 * answerSignIn, whose result is checked against the request code the screen used.
 */
package com.CMS.sshs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, restoring a password, loading the library, editing the profile. */
public class AccountsTest extends AppTest {

    @Test
    public void emailLoginStoresTokenAndLoadsProfileAndLibrary() throws Exception {
        MainActivity main = signInAndLoad();
        // Only the length is checked: any token longer than ten characters shows that the "null"
        // fallback was not returned.
        assertTrue(userData().getString("token", "null").length() > 10);
        assertEquals("Alex Member", userData().getString("name", null));
        assertEquals("5550100", userData().getString("phone", null));
        // The library expected after loading has two levels, level 1 unlocked with two sub levels
        // and level 2 locked, plus eight content rows.
        assertEquals(2, ControllerDB.getInstance().getAllLevels().size());
        assertEquals("0", ControllerDB.getInstance().getLevelById("2").getIs_purchased());
        assertEquals("1", ControllerDB.getInstance().getLevelById("1").getIs_purchased());
        assertEquals(2, ControllerDB.getInstance().getSubLevelsByLvlId("1").size());
        assertEquals(8, ControllerDB.getInstance().getAllContent().size());
        assertEquals("Alex Member", ((TextView) main.findViewById(R.id.text_name)).getText().toString());
        // No log line may contain the phone number, so logging the profile reply would fail this
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("5550100"));
        }
    }

    @Test
    public void loginWithEmptyFieldsOrWrongPasswordIsRefused() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_signin);
        // The empty-field refusal is asserted at once with no wait, while the wrong-password
        // refusal below is awaited because it depends on the server's reply.
        assertEquals("Undefined email or password", ShadowToast.getTextOfLatestToast());
        // Reset so that the next wait sees a new toast and not this one, which has the same text.
        ShadowToast.reset();
        type(login, R.id.edit_email, EMAIL);
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.button_signin);
        waitForToast("Undefined email or password");
        // Nothing is started and the token is still the "null" default, so a refused login stores
        // nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("null", userData().getString("token", "null"));
    }

    @Test
    public void loadingWithoutNetworkGoesHomeOnTheCachedLibrary() throws Exception {
        signInAndLoad();
        ControllerDB.getInstance().init(); // a new start reads the library from its file
        StubServer.stop(); // the server can't be reached
        // With the server stopped, loading still reaches MainActivity and shows the no-connection
        // toast.
        assertStarts(launch(LoadingActivity.class), MainActivity.class);
        assertTrue(ShadowToast.showedToast("No internet connection!"));

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The second case has no active network at all rather than an unreachable server; the same
        // toast and destination are expected, and the two cached levels remain.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingActivity loading = launch(LoadingActivity.class);
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        assertStarts(loading, MainActivity.class);
        assertEquals(2, ControllerDB.getInstance().getAllLevels().size());
    }

    @Test
    public void forgotPasswordSaysWhatTheServerSays() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_forgotPass);
        ActivityForgotPass forgot = follow(login, ActivityForgotPass.class);
        // Three refusals come in order: empty field, malformed address and unknown address. The
        // first two are asserted at once, and only the third is awaited.
        click(forgot, R.id.button_restore);
        assertEquals("Undefined email or password", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.editTextTextEmailAddress, "not-an-email");
        click(forgot, R.id.button_restore);
        assertEquals("Undefined email", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.editTextTextEmailAddress, "nobody@example.com");
        click(forgot, R.id.button_restore);
        // Waits for this exact toast text for an address the server does not know.
        waitForToast("Undefined email222");
        type(forgot, R.id.editTextTextEmailAddress, EMAIL);
        click(forgot, R.id.button_restore);
        waitForToast("We have e-mailed your password reset link!");
        // A successful reset request finishes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void googleLoginGoesToLoading() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_google);
        // 333 is ControllerGoogle.RC_SIGN_IN, so the login screen has to ask for the Google result
        // under that code.
        assertEquals(333, answerSignIn(login, new Intent().putExtra("email", EMAIL).putExtra("id", "g-1001")));
        load(follow(login, LoadingActivity.class));
        assertEquals(EMAIL, userData().getString("email", null));
    }

    @Test
    public void cancelledGoogleSignInSaysSo() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_google);
        // With no result data, the login screen shows its Google failure toast and starts nothing.
        answerSignIn(login, null);
        assertEquals("Unavailable Google login", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookLoginAsksMeAndGoesToLoading() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_facebook);
        // The Facebook answer carries a first and a last name, and the stored name is expected to
        // join them as "Alex Member".
        answerSignIn(login, new Intent().putExtra("id", "fb-2002")
                .putExtra("email", EMAIL).putExtra("first_name", "Alex").putExtra("last_name", "Member"));
        load(follow(login, LoadingActivity.class));
        assertEquals("Alex Member", userData().getString("name", null));
    }

    @Test
    public void signUpWithGoogleMakesANewMember() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.sing_up);
        SingUpActivity signUp = follow(login, SingUpActivity.class);
        click(signUp, R.id.button_google);
        answerSignIn(signUp, new Intent().putExtra("email", "new@example.com").putExtra("id", "g-3003"));
        load(follow(signUp, LoadingActivity.class));
        assertEquals("new@example.com", userData().getString("email", null));
        assertEquals("new", userData().getString("name", null));

        // Signing up again with the existing member's email has to end in "Unavailable sign up",
        // one of SingUpActivity's failure toasts.
        SingUpActivity again = launch(SingUpActivity.class);
        click(again, R.id.button_google);
        answerSignIn(again, new Intent().putExtra("email", EMAIL).putExtra("id", "g-1001"));
        waitForToast("Unavailable sign up");
    }

    @Test
    public void signUpWithFacebookGoesToLoading() throws Exception {
        SingUpActivity signUp = launch(SingUpActivity.class);
        click(signUp, R.id.button_facebook);
        answerSignIn(signUp, new Intent().putExtra("id", "fb-4004").putExtra("email", "fan@example.com"));
        load(follow(signUp, LoadingActivity.class));
        assertEquals("fan", userData().getString("name", null));
    }

    @Test
    public void editProfileUpdatesServerAndChangesPassword() throws Exception {
        signInAndLoad();
        EditProfileActivity edit = launch(EditProfileActivity.class);
        assertEquals(EMAIL, ((TextView) edit.findViewById(R.id.email_prof)).getText().toString());
        type(edit, R.id.name, "Alex Renamed");
        type(edit, R.id.phone, "5550199");
        type(edit, R.id.oldpassword, PASSWORD);
        type(edit, R.id.password, "newpass1");
        // One click saves the name, the phone and the password; the password toast is awaited
        // before the screen moves on to ProfileActivity.
        click(edit, R.id.btn_save);
        waitForToast("Password updated");
        assertStarts(edit, ProfileActivity.class);
        assertEquals("Alex Renamed", userData().getString("name", null));

        userData().edit().putString("name", "null").commit();
        // Reloading from the server has to bring back the new phone, which shows the update was
        // stored there and not only on the device.
        load(launch(LoadingActivity.class));
        assertEquals("5550199", userData().getString("phone", null));

        // The new password must then work for an ordinary email login.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edit_email, EMAIL);
        type(login, R.id.edit_password, "newpass1");
        click(login, R.id.button_signin);
        assertStarts(login, LoadingActivity.class);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        signInAndLoad();
        EditProfileActivity edit = launch(EditProfileActivity.class);
        type(edit, R.id.oldpassword, "not-it");
        type(edit, R.id.password, "newpass1");
        click(edit, R.id.btn_save);
        // The order matters: the profile update succeeds first and the wrong old password is
        // refused afterwards, so a failed password change does not block the profile save.
        waitForToast("Profile updated");
        waitForToast("Please enter correct values");
    }
}
