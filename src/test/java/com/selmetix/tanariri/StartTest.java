/*
 * Renders the dashboard to target/start.png once the server's therapy list is shown, and prints
 * every visible text on screen. It waits for five list items with bound rows, draws the decor view
 * into a bitmap at the configured 400 by 1000 dp size, then walks the view tree and checks that
 * two therapy names appear.
 */
package com.selmetix.tanariri;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The app's start (README): the dashboard with the therapy list from the server, drawn to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class StartTest extends AppTestBase {

    @Test
    public void startShowsDashboardWithTherapiesFromServer() throws Exception {
        start();
        final RecyclerView list = view(R.id.recyclerViewdashboard);
        // Bound rows are required so the drawing and text walk include the list rows, not just the
        // empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Screen texts (picture: target/start.png):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains("Sleep Therapy"));
        assertTrue(texts.contains("MENOPAUSE"));
    }

    private static void collectTexts(View v, List<String> texts) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
