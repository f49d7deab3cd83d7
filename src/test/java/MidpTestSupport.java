/*
 * Builds one shared MicroEmulator instance the first time setUp is called and keeps it for the
 * rest of the JVM. The emulator context supplies fixed display, input and font components, and it
 * loads resources through this class. Common then loads the default device with the given
 * parameters. Last, a do-nothing MIDlet is registered as the current one. Every call after the
 * first returns at once.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.MIDletBridge;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up MicroEmulator's default device once, headless and with an in-memory record store, so
 * that tests can use Image, Graphics, Font and RecordStore without a window.
 */
public final class MidpTestSupport {

    /**
     * Non-null once setup has run; nothing resets it, so the emulator lives for the whole test
     * run.
     */
    private static Common emulator;

    private MidpTestSupport() {
    }

    /**
     * Synchronized so that two test classes calling at once cannot both pass the null check and
     * build two emulators.
     */
    public static synchronized void setUp() {
        if (emulator != null) {
            return;
        }
        // Must be set before AWT is first used, or the toolkit may already have started in
        // windowed mode.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            // Resource names resolve through this class's loader, so device files and images come
            // from the test classpath.
            public InputStream getResourceAsStream(String name) {
                return MidpTestSupport.class.getResourceAsStream(name);
            }

            // Returning false reports that no platform request (such as opening a URL) is ever
            // carried out.
            public boolean platformRequest(String url) {
                return false;
            }
        };
        emulator = new Common(context);
        // Parameters are passed as a command-line style list; "--rms memory" selects the in-memory
        // record store.
        List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("memory");
        // The device descriptor is read from the classpath path given here and built as a
        // J2SEDevice.
        emulator.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The device loads images through the current MIDlet's class.
        MIDletBridge.setCurrentMIDlet(new MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        });
    }
}
