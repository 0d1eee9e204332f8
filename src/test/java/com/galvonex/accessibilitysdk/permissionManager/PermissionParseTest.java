package com.galvonex.accessibilitysdk.permissionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The permission guides' device rules: the first rule whose conditions all hold on this device wins
 * (a value compares whole and ignoring case, a contain_value as a case-sensitive part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionParseTest {

    private static String rule(String name, String conditions) {
        return "{\"id\":\"" + name + "\",\"rom_config\":[{\"phone_name\":\"" + name + "\",\"version_config\":[" + conditions + "]}],"
                + "\"startup_intent\":{\"package_name\":\"com.rom\",\"activity_name\":\"" + name + "\"}}";
    }

    private static String when(String key, String field, String value) {
        return "{\"key\":\"" + key + "\",\"" + field + "\":\"" + value + "\"}";
    }

    private PermissionBean parse(String... rules) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "permission_guide.json"))) {
            out.write("{\"version\":\"7\",\"permission\":[" + String.join(",", rules) + "]}");
        }
        return new PermissionParse(app).getManualParseBean();
    }

    @Test
    public void firstRuleMatchingThisDeviceWins() throws IOException {
        // this device: ro.product.brand=robolectric, ro.build.version.release=15
        PermissionBean bean = parse(
                rule("otherBrand", when("ro.product.brand", "value", "huawei")),
                rule("wrongCase", when("ro.product.brand", "contain_value", "ROBO")),
                rule("unknownKey", when("ro.no.such.key", "value", "x")),
                rule("match", when("ro.product.brand", "value", "ROBOLECTRIC") + "," + when("ro.build.version.release", "contain_value", "1")),
                rule("later", ""));
        assertEquals("match", bean.phoneName);
        assertEquals("match", bean.startupClassName);
        assertEquals("com.rom", bean.startupPackageName);
        assertEquals("buttom", bean.startupGravity);
        assertEquals("green", bean.startupImageView);

        assertNull(parse(rule("none", when("ro.product.brand", "value", "xiaomi"))));
    }
}
