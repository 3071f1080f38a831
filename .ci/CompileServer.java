// Runs kotlinc (K2JVMCompiler) and javac again and again in one JVM, for .ci/compile-all: a warm
// compiler is much faster than a new one per pass. Started with the Kotlin compiler on the class path;
// reads lines "kotlinc|javac <argfile> <output file>" on stdin, writes the compiler's messages to the
// output file and answers "exit <code>" on stdout.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.tools.ToolProvider;

public class CompileServer {
    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        PrintStream answer = System.out;
        for (String line; (line = in.readLine()) != null; ) {
            String[] cmd = line.split(" ", 3);
            int code;
            try (PrintStream out = new PrintStream(new FileOutputStream(cmd[2]), true, "UTF-8")) {
                try {
                    if (cmd[0].equals("kotlinc")) {
                        code = new org.jetbrains.kotlin.cli.jvm.K2JVMCompiler()
                                .exec(out, readArgs(cmd[1]).toArray(new String[0])).getCode();
                    } else {
                        code = ToolProvider.getSystemJavaCompiler().run(null, out, out, "@" + cmd[1]);
                    }
                } catch (Throwable t) {
                    t.printStackTrace(out);
                    code = 99;
                }
            }
            answer.println("exit " + code);
            answer.flush();
        }
    }

    // one argument a line, in double quotes with \\ and \" escaped (as compile-all writes them)
    static List<String> readArgs(String file) throws IOException {
        List<String> args = new ArrayList<>();
        for (String l : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (l.length() >= 2 && l.startsWith("\"") && l.endsWith("\"")) {
                l = l.substring(1, l.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            }
            if (!l.isEmpty()) args.add(l);
        }
        return args;
    }
}
