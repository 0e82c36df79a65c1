package com.cz.foundation;

import static org.junit.Assert.*;

import android.app.Activity;
import com.cz.sdk.ui.QileGameLaunchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        Activity a = Robolectric.buildActivity(QileGameLaunchActivity.class).setup().get();
        assertNotNull(a);
        assertNotNull(QlApplication.context);
        System.out.println("cid=" + QlApplication.cid + " driverid=" + QlApplication.driverid);
    }
}
