package com.brirolor.smarthome.page.cateye;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brirolor.smarthome.page.cateye.face.camera.PhotoCamera;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.page.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the start: the face list's add asks for the camera, and once that is allowed a face is
 * taken, uploaded and saved with the label chosen, and the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCamera.class)
public class CatEyeFaceAddTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void aFaceIsTakenAndAdded() throws Exception {
        driver.start(null);
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
        driver.tap("ll_bottom3");
        assertTrue(driver.describe(), driver.untilShown("tvName=门口猫眼"));
        driver.tap("vg_item", 1);
        // the cat-eye's video asks for the microphone first
        driver.grant();
        driver.tap("mtb_fl_right");
        driver.tap("vgFace");
        assertTrue(driver.describe(), driver.untilShown("tvName=爸爸, btnAdd"));
        driver.tap("btnAdd");
        driver.grant();
        driver.tap("btnTakePic");
        driver.tap("btnNext");
        // the fourth label, 奶奶
        ((ViewGroup) driver.find("gridView")).getChildAt(3).performClick();
        driver.tap("btnConfirm");
        // the list reloads from the backend
        assertTrue(driver.describe(), driver.untilShown("tvName=爸爸, tvName=奶奶, btnAdd"));
    }
}
