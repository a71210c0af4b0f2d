/*
 * Checks that string ids from the app's R and from the pntsdk_core library's R both resolve in the
 * test application. A name looked up with getIdentifier in the app's package also gives the
 * library's id, so the library's resources are merged into the app.
 */
package com.elravia.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void handWrittenIdsReadTheCompiledResources() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("PnT Presence", ctx.getString(R.string.app_name));
        assertEquals("Position", ctx.getString(sdk.pnt.com.pntsdk_core.R.string.position_str));
        assertEquals(sdk.pnt.com.pntsdk_core.R.string.currPosition,
                ctx.getResources().getIdentifier("currPosition", "string", ctx.getPackageName()));
    }
}
