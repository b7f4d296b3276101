/*
 * Inflates the sdp and dp example layouts in the default configuration and again at smallest width
 * 600dp, then compares the same eight measured sizes from both runs. The sdp layout must come out
 * exactly doubled and the dp layout unchanged, the same 2x factor DimensionsTest expects at
 * +sw600dp.
 */
package com.intuit.sdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExampleLayoutsTest {

    @Test
    public void sdpExampleDoublesAtSw600dp() {
        float[] normal = sizes(R.layout.sdp_example);
        RuntimeEnvironment.setQualifiers("+sw600dp");
        float[] wide = sizes(R.layout.sdp_example);
        // Doubling the default run builds the expected array. Position i in both arrays is the
        // same measurement, so the order returned by sizes must not change.
        for (int i = 0; i < normal.length; i++) {
            normal[i] *= 2;
        }
        assertArrayEquals(normal, wide, 0.01f);
    }

    @Test
    public void dpExampleStaysTheSameAtSw600dp() {
        float[] normal = sizes(R.layout.dp_example);
        RuntimeEnvironment.setQualifiers("+sw600dp");
        assertArrayEquals(normal, sizes(R.layout.dp_example), 0.01f);
    }

    /** Inflates the layout, finds each of its views and returns their sizes. */
    private static float[] sizes(int layout) {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
        // A missing root id fails here with a clear assertion instead of a later
        // NullPointerException.
        assertNotNull(root.findViewById(R.id.give_us_a_review_landmine_main_layout));
        TextView title = root.findViewById(R.id.give_us_a_review_landmine_text_1);
        TextView line = root.findViewById(R.id.give_us_a_review_landmine_text_2);
        TextView button = root.findViewById(R.id.give_us_a_review_landmine_button);
        // The casts need the parents to give these children margin-capable params, or a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        // Text sizes, padding and margins come back in pixels. Width and height hold the raw
        // layout value.
        return new float[] {root.getPaddingTop(), title.getTextSize(), line.getTextSize(),
                lineParams.topMargin, buttonParams.width, buttonParams.height,
                buttonParams.topMargin, button.getTextSize()};
    }
}
