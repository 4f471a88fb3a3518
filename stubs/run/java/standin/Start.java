package standin;

import com.garvotor.insdk.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: opens one module in the host stand-in, with the server stand-in running, saves its
 * screen and prints what it reports. Run it through Maven (see README):
 * -Dmodule=class name, or -Dfunction_code=n; -Dextras="key=value;key=value" (the intent's string
 * extras); -Dpng=file (default target/start.png); -Dwait=ms to wait for a report (default 10000).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            String extras = System.getProperty("extras", "");
            android.content.Intent intent = Host.intent(System.getProperty("module"),
                    extras.isEmpty() ? new String[0] : extras.split(";"));
            if (System.getProperty("function_code") != null) {
                intent.putExtra("function_code", Integer.parseInt(System.getProperty("function_code")));
            }
            ActivityController<ContainerActivity> host = Host.open(intent);
            String report = Host.awaitReport(1, Long.parseLong(System.getProperty("wait", "10000")));
            System.out.println("SCREEN " + Host.savePng(host.get(), System.getProperty("png", "target/start.png")).getAbsolutePath());
            System.out.println(report == null ? "NO REPORT" : "REPORTED " + report);
        } finally {
            server.stop();
        }
    }
}
