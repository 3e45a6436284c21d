/*
 * Checks MainActivity's first-run behaviour: a three-step guide that must not come back, and a
 * storage-permission prompt. If refused, the prompt stays away for two days; if granted, the grant
 * is remembered. All three tests read the flags kept in the boot preferences.
 */
package cn.ralvotro.shikao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ralvotro.shikao.activity.MainActivity;

/** The question bank's first-run guide and its storage-permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * These are the preferences whose guide, refusetime and permission keys the tests check and
     * set.
     */
    private final SharedPreferences boot = RuntimeEnvironment.getApplication().getSharedPreferences("boot", Context.MODE_PRIVATE);

    /**
     * Returns the first AlertDialog still showing among those Robolectric recorded, or null when
     * none is showing, so an earlier dismissed prompt is not mistaken for a new one.
     */
    private static AlertDialog prompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void theGuideShowsItsThreeStepsOnce() {
        MainActivity main = QuestionBankTest.main();
        // Each click on next advances the guide. After the third click the guide leaves the decor
        // view and the flag is saved, so a second activity shows no guide.
        for (int step = 0; step < 3; step++) {
            main.getWindow().getDecorView().findViewById(R.id.next).performClick();
        }
        assertNull(main.getWindow().getDecorView().findViewById(R.id.next));
        assertTrue(boot.getBoolean("guide", false));
        MainActivity again = QuestionBankTest.main();
        assertNull(again.getWindow().getDecorView().findViewById(R.id.next));
    }

    @Test
    public void aRefusedPromptWaitsTwoDays() {
        QuestionBankTest.main();
        AlertDialog prompt = prompt();
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您已拒绝授权，可以在设置中手动打开", ShadowToast.getTextOfLatestToast());

        // Clearing the recorded dialogs stops the refused prompt from being found again.
        ShadowDialog.reset();
        QuestionBankTest.main();
        assertNull("not again within two days", prompt());

        // Backdating the refusal by three days (3 × 24 × 60 × 60 × 1000 = 259,200,000 ms) puts it
        // past the two-day wait, so the next activity prompts again.
        boot.edit().putLong("refusetime", System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L).commit();
        QuestionBankTest.main();
        assertNotNull(prompt());
    }

    @Test
    public void aGrantedPermissionIsKept() {
        MainActivity main = QuestionBankTest.main();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting requests WRITE_EXTERNAL_STORAGE. Robolectric gives no answer, so the test
        // feeds a granted result back with the same request code.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(boot.getBoolean("permission", false));
    }
}
