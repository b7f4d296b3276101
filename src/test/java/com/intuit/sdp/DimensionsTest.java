/*
 * Checks under Robolectric that every generated dimension resolves, on each smallest-width screen,
 * to the dp size its name implies, and that every R id maps back to its own resource name. Tests
 * read fields of R classes by reflection, switch configuration through onScreen and convert pixels
 * back to dp with inDp.
 */
package com.intuit.sdp;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DimensionsTest {

    /** Screens by smallest width, and how many dp one sdp is on each. */
    private static final String[] SCREENS = {"", "+sw359dp", "+sw360dp", "+sw600dp", "+sw1000dp"};
    /**
     * These pair with SCREENS by index. The empty first entry keeps the default configuration, so
     * it must stay first: onScreen would otherwise keep the qualifiers of an earlier entry.
     */
    private static final float[] SCALES = {1f, 1.1f, 1.2f, 2f, 3f};

    @Test
    public void positiveDimensionsGrowWithTheSmallestWidth() throws Exception {
        for (int screen = 0; screen < SCREENS.length; screen++) {
            Resources resources = onScreen(SCREENS[screen]);
            for (Field field : R.dimen.class.getFields()) {
                if (!field.getName().contains("minus")) {
                    // The name's digits give the expected count, so digits 10 at +sw600dp expect
                    // 20 dp. A name without digits would throw NumberFormatException.
                    float n = Integer.parseInt(field.getName().replaceAll("\\D", ""));
                    assertEquals(field.getName() + " on " + SCREENS[screen],
                            n * SCALES[screen], inDp(resources, field.getInt(null)), 0.01f);
                }
            }
        }
    }

    @Test
    public void negativeDimensionsAreThePositiveOnesNegated() throws Exception {
        for (String screen : SCREENS) {
            Resources resources = onScreen(screen);
            for (Field field : R.dimen.class.getFields()) {
                if (field.getName().contains("minus")) {
                    // Dropping minus gives the positive twin's name. getField throws if no such
                    // twin exists.
                    int positive = R.dimen.class.getField(field.getName().replace("minus", "")).getInt(null);
                    assertEquals(field.getName() + " on " + screen,
                            -inDp(resources, positive), inDp(resources, field.getInt(null)), 0.01f);
                }
            }
        }
    }

    @Test
    public void linkedPackageCarriesTheIdsOfRJava() throws Exception {
        Resources resources = onScreen("");
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                assertEquals("com.intuit.sdp:" + type.getSimpleName() + "/" + field.getName(),
                        resources.getResourceName(field.getInt(null)));
            }
        }
    }

    private static Resources onScreen(String qualifiers) {
        if (!qualifiers.isEmpty()) {
            // A leading plus merges the qualifier into the current configuration instead of
            // replacing it.
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        return RuntimeEnvironment.getApplication().getResources();
    }

    private static float inDp(Resources resources, int id) {
        // getDimension yields pixels, and dividing by density turns them back into dp.
        return resources.getDimension(id) / resources.getDisplayMetrics().density;
    }
}
