/*
 * Runs the app as an interactive console inside a Robolectric test method, on the fixed screen
 * size set by @Config. One AppHost is started and shown, and then a loop reads one line at a time.
 * Each line's first word picks the host call and the rest are its arguments. Each command is
 * followed by the toasts collected so far and a fresh screen dump. The loop ends on quit or at end
 * of input, and an exception from a command is printed and the loop goes on.
 */
package com.xw.customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's start for a person (the README's start command runs it) on a common phone's screen:
 * the host starts the app, prints the visible screen and then reads commands from standard input:
 * tap ID|TEXT [N], type ID|HINT [N] TEXT, scroll ID, photo FILE, back, screen, shot FILE, quit.
 * After each command it prints the toasts the command showed, then the screen.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost().start();
        printToasts(host);
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            // At most three words are kept, so everything after the second word stays together:
            // "type note hello there" gives words[2] = "hello there". A blank line gives the
            // single word "", which falls into the screen case and just reprints the screen.
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        // Without a third word the first match (index 0) is tapped. A non-numeric
                        // index or a missing id throws, and the catch below reports it.
                        host.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        break;
                    case "type":
                        // type ID N TEXT when the second word is a number with a text after it
                        String[] field = line.trim().split("\\s+", 4);
                        // "type name 2 Li Lei" splits into four fields with a numeric third one,
                        // so index 2 gets "Li Lei". "type name Li" has three fields and types "Li"
                        // into index 0. "type name 2" alone also takes the else branch and types
                        // the text "2".
                        if (field.length == 4 && field[2].matches("\\d+")) {
                            host.type(field[1], Integer.parseInt(field[2]), field[3]);
                        } else {
                            host.type(words[1], words.length > 2 ? words[2] : "");
                        }
                        break;
                    case "scroll":
                        host.scroll(words[1]);
                        break;
                    case "photo":
                        host.photo(words[1]);
                        // The file is only handed to the host here; the app picks it up when it
                        // next asks for a picture.
                        System.out.println("the next picture the app asks for: " + words[1]);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "screen":
                    // Both an explicit screen command and an empty line skip straight to the
                    // printing below.
                    case "":
                        break;
                    case "shot":
                        host.shot(words[1]);
                        System.out.println("saved " + words[1]);
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("commands: tap ID|TEXT [N], type ID|HINT [N] TEXT, scroll ID, photo FILE, back, screen, shot FILE, quit");
                        break;
                }
                printToasts(host);
                // When the host has no top activity left, a note is printed instead of calling
                // screen().
                System.out.print(host.top() == null ? "(the app has closed)\n" : host.screen());
            } catch (Exception e) {
                // Toasts are printed before the error so that any the failing command showed
                // before it threw still appear.
                printToasts(host);
                System.out.println("! " + e.getMessage());
            }
            // The prompt has no newline, so it is flushed to appear before readLine blocks.
            System.out.print("> ");
            System.out.flush();
        }
    }

    /**
     * Prints every toast host.toasts() hands back, one line each with a "toast: " prefix; it is
     * called after every command and after a failure.
     */
    private static void printToasts(AppHost host) {
        for (String toast : host.toasts()) {
            System.out.println("toast: " + toast);
        }
    }
}
