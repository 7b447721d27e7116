package com.xw.customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's start for a person (the README's start command runs it): the host starts the app,
 * prints the visible screen and then reads commands from standard input:
 * tap ID [N], type ID TEXT, back, screen, shot FILE, quit.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost().start();
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        host.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        break;
                    case "type":
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "screen":
                    case "":
                        break;
                    case "shot":
                        host.shot(words[1]);
                        System.out.println("saved " + words[1]);
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("commands: tap ID [N], type ID TEXT, back, screen, shot FILE, quit");
                        break;
                }
                System.out.print(host.top() == null ? "(the app has closed)\n" : host.screen());
            } catch (Exception e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.print("> ");
            System.out.flush();
        }
    }
}
