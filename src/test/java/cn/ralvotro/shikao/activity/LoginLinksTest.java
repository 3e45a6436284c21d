/*
 * Builds LoginActivity, clicks its two link views and checks, by component class name, the
 * activity each click starts. Each Intent is read right after its own click, because
 * getNextStartedActivity hands out started Intents in the order they were started.
 */
package cn.ralvotro.shikao.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.ralvotro.shikao.R;

/** LoginActivity's agreement and privacy links open their pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_userAgreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.textView_privacy_policy).performClick();
        assertEquals(PrivacyPoilcyActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
