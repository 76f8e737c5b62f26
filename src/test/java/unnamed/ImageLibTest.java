/*
 * Loads every image once on the Robolectric host and uses reflection to check that nothing was
 * left null, then checks that the theme can hand out its skins and a color.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLibTest {

    @Test
    public void loadReadsEveryImageAndStartsTheSkins() throws Exception {
        Robolectric.buildActivity(FileRecordStoreTest.Host.class).create();
        new GameScreenHost();
        ImageLib.load();
        assertTrue(ImageLib.numberFontsReady);
        assertTrue(ImageLib.allImagesLoaded);
        // field.get(null) reads a static value and would throw on an instance field, so every
        // public field of ImageLib must be static; fields of other types pass unchecked.
        for (Field field : ImageLib.class.getFields()) {
            Object value = field.get(null);
            if (field.getType() == Image.class) {
                assertNotNull(field.getName(), value);
            } else if (value instanceof Image[]) {
                for (Image image : (Image[]) value) {
                    assertNotNull(field.getName(), image);
                }
            } else if (value instanceof Image[][]) {
                for (Image[] row : (Image[][]) value) {
                    for (Image image : row) {
                        assertNotNull(field.getName(), image);
                    }
                }
            }
        }
        // Skin states 0 to 4 are checked, each with second argument 0, along with color 11.
        for (int state = 0; state < 5; state++) {
            assertNotNull(Theme.getInstance().getSkin(state, 0));
        }
        assertNotNull(Theme.getInstance().getColor(11));
    }
}
