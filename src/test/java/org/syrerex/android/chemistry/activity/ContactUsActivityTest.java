/*
 * Tests the contact screen: the call and mail rows start dial and send-to intents, the institute
 * details follow live writes to the institute node, and the call row shows only once a phone
 * number exists. fromHome and db come from the static import of AboutTeacherActivityTest. Handler
 * apps are registered before any tap so that the started intents have something to resolve to.
 */
package org.syrerex.android.chemistry.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.syrerex.android.chemistry.TestData.idle;
import static org.syrerex.android.chemistry.TestData.text;
import static org.syrerex.android.chemistry.activity.AboutTeacherActivityTest.*;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.syrerex.android.chemistry.R;
import org.syrerex.android.chemistry.TestData;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    /**
     * Registers a component whose filter takes the action, the default category and one URI
     * scheme, so implicit intents such as a tel: dial or a mailto: send resolve in the shadow
     * package manager.
     */
    private static void installApp(ShadowPackageManager pm, String action, String scheme) {
        ComponentName app = new ComponentName("app." + scheme, "Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    private static Intent tap(ContactUsActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsInstituteAndStartsDialAndMail() throws Exception {
        TestData.use("{}");
        ContactUsActivity activity = fromHome(R.id.main_contact_us, ContactUsActivity.class);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        installApp(pm, Intent.ACTION_DIAL, "tel");
        installApp(pm, Intent.ACTION_SENDTO, "mailto");

        // Before any institute data is written, the dialled number comes from the phone_number
        // string resource.
        Intent dial = tap(activity, R.id.activity_contact_us_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.phone_number), dial.getDataString());

        // Writing the institute node after the screen is open checks that it updates live, not
        // only on start.
        db("institute").setValue(Map.of("name", "Syrerex Classes",
                "address", "Main Road", "phone", "9876543210", "email", "desk@syrerex.example"));
        idle();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Syrerex Classes", text(screen, R.id.activity_contact_us_name));
        assertEquals("Main Road", text(screen, R.id.activity_contact_us_address));
        // The stored ten-digit number is shown with a +91 prefix but dialled exactly as stored.
        assertEquals("+919876543210", text(screen, R.id.activity_contact_us_phone));
        assertEquals("desk@syrerex.example", text(screen, R.id.activity_contact_us_email));
        assertEquals("tel:9876543210", tap(activity, R.id.activity_contact_us_call).getDataString());
        Intent mail = tap(activity, R.id.activity_contact_us_mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address goes into EXTRA_EMAIL as a one-element array, the form mail apps read.
        assertArrayEquals(new String[]{"desk@syrerex.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void hidesCallRowWithoutPhone() {
        // The institute has a name but no phone, so the call row starts hidden.
        TestData.use("""
            {"database": {"institute": {"name": "Syrerex Classes"}}}""");
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        idle();
        View callRow = activity.findViewById(R.id.activity_contact_us_call);
        assertEquals(View.GONE, callRow.getVisibility());

        // Writing only the phone child is enough to bring the row back.
        db("institute/phone").setValue("9876543210");
        idle();
        assertEquals(View.VISIBLE, callRow.getVisibility());
    }
}
