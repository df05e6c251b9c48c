package host;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.GameServerStub;

/**
 * The game's host here: starts the loopback game-server stand-in, launches the app through its manifest under
 * Robolectric, runs frames in real time and hands the game user actions read from standard input, one a line:
 * tap X Y, drag X1 Y1 X2 Y2, key C (a text, or a key name such as ENTER or DEL), back, wait MS, screen.
 * It prints what the screen shows (the texts drawn in the last frame, with their places) and what the game logs.
 * The app's files are kept in target/game-data between runs, as a device keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private static final File DATA = new File("target/game-data");
    private static final String END = "\u0004";

    public static void main(String[] args) throws IOException {
        GameServerStub server = Device.server();
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(failure -> System.out.println("ERROR " + failure.getTrace()));
        server.close();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        BlockingQueue<String> actions = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; )
                    actions.add(line.trim());
            } catch (IOException e) {
                e.printStackTrace();
            }
            actions.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        Context context = RuntimeEnvironment.getApplication();
        copy(DATA, context.getFilesDir());
        Device device = new Device();
        System.out.println("started " + device.activity.getClass().getSimpleName());
        for (String action; !END.equals(action = actions.poll()); ) {
            if (action == null) {
                device.frames(1, true);
                continue;
            }
            String[] words = action.split("\\s+");
            switch (words[0]) {
                case "tap":
                    device.tap(num(words[1]), num(words[2]));
                    break;
                case "drag":
                    device.drag(num(words[1]), num(words[2]), num(words[3]), num(words[4]));
                    break;
                case "key":
                    device.key(action.substring(4));
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.frames(Long.parseLong(words[1]) / Device.FRAME_MS, true);
                    break;
                case "screen":
                    System.out.println("--- screen");
                    device.screenTexts().forEach(System.out::println);
                    System.out.println("---");
                    break;
                default:
                    if (!action.isEmpty())
                        System.out.println("unknown action: " + action);
            }
            if (device.activity.isFinishing()) {
                System.out.println("the game finished");
                break;
            }
        }
        device.close();
        copy(context.getFilesDir(), DATA);
    }

    private static float num(String word) {
        return Float.parseFloat(word);
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null)
            return;
        to.mkdirs();
        for (File file : files)
            if (file.isFile())
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
