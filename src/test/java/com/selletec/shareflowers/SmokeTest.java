package com.selletec.shareflowers;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    @Test
    public void runs() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("共享花", a.getString(R.string.app_name));
        assertNotNull(a.getResources().getDrawable(R.mipmap.ic_launcher));
    }
}
