// Writes the R class of each AAR's package, as the Android Gradle plugin does for an app: the symbols
// that the AAR's own R.txt lists, with the values that aapt gave the app (the app's R.txt).
// Usage: java AarR.java <app R.txt> <folder of unpacked AARs (*/R.txt, */AndroidManifest.xml)> <output source folder>
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class AarR {
    public static void main(String[] args) throws IOException {
        Map<String, String> values = new HashMap<>();     // "type name" -> value as written in R.txt
        Map<String, String> kinds = new HashMap<>();      // "type name" -> "int" or "int[]"
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            values.put(p[1] + " " + p[2], p[3]);
            kinds.put(p[1] + " " + p[2], p[0]);
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(Paths.get(args[1]))) { aars = s.sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
            if (!Files.isRegularFile(rtxt) || !Files.isRegularFile(manifest)) continue;
            Matcher m = pkg.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            if (!m.find()) continue;
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4 || !values.containsKey(p[1] + " " + p[2])) continue;
                types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
            }
        }
        Path out = Paths.get(args[2]);
        int written = 0;
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            StringBuilder b = new StringBuilder();
            b.append("/* Written by .ci/AarR.java from the AAR's R.txt and the app's resource ids. */\n");
            b.append("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                b.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    String key = t.getKey() + " " + name;
                    b.append("        public static final ").append(kinds.get(key)).append(' ').append(name)
                     .append(" = ").append(values.get(key)).append(";\n");
                }
                b.append("    }\n");
            }
            b.append("}\n");
            Path file = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            byte[] bytes = b.toString().getBytes(StandardCharsets.UTF_8);
            // unchanged files keep their time stamp (incremental compiles)
            if (!Files.exists(file) || !Arrays.equals(Files.readAllBytes(file), bytes)) Files.write(file, bytes);
            written++;
        }
        System.out.println("AarR: R classes for " + written + " AAR packages");
    }
}
