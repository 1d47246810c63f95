// Run by the build (exec-maven-plugin, phase generate-sources) as a single-file Java program, configured by -D options:
//   java -Dbasedir=DIR -Dout=target -Daars.main=FILE -Daars.test=FILE -Daapt=aapt -Dframework.res=APK -Dpackage=PKG
//        -DminSdk=N -DtargetSdk=N tools/AndroidResources.java
// aars.main / aars.test list AAR paths (written by dependency:build-classpath, in Maven's resolution order).
// 0. Writes <out>/AndroidManifest.xml (what AGP's manifest merger would give for this app alone): src/main/AndroidManifest.xml
//    with ${applicationId} replaced, and package="PKG" and <uses-sdk> added where missing (AGP 8 style manifests lack both).
// 1. Unzips every AAR into <out>/aar/; puts the classes.jar and libs/*.jar of main AARs into <out>/classes (so kotlinc,
//    javac and surefire see them: Maven puts no AAR on a class path) and those of test-only AARs into <out>/test-classes.
// 2. Runs aapt over src/main/res plus every main AAR's res/ (app first, so its values win; --auto-add-overlay), writing
//    <out>/generated-sources/android/**/R.java for the app package and each AAR package whose R.txt is not empty,
//    and <out>/resources.ap_ (compiled resources + binary manifest).
// 3. Writes <out>/test-classes/com/android/tools/test_config.properties, by which Robolectric finds them.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidResources {
    static String arg(String name) {
        String v = System.getProperty(name);
        if (v == null) throw new IllegalArgumentException("missing -D" + name);
        return v;
    }

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(arg("basedir")), out = Paths.get(arg("out"));
        String aapt = arg("aapt"), frameworkRes = arg("framework.res"), pkg = arg("package");
        Path manifest = out.resolve("AndroidManifest.xml"), assets = base.resolve("src/main/assets");
        String text = Files.readString(base.resolve("src/main/AndroidManifest.xml")).replace("${applicationId}", pkg);
        if (!Pattern.compile("<manifest[^>]*\\spackage\\s*=").matcher(text).find())
            text = text.replaceFirst("<manifest", "<manifest package=\"" + pkg + "\"");
        if (!text.contains("<uses-sdk"))
            text = text.replaceFirst("(<manifest[^>]*>)", "$1\n    <uses-sdk android:minSdkVersion=\"" + arg("minSdk")
                    + "\" android:targetSdkVersion=\"" + arg("targetSdk") + "\" />");
        Files.createDirectories(out);
        Files.writeString(manifest, text);
        Path gen = out.resolve("generated-sources/android"), apk = out.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        Set<String> packages = new LinkedHashSet<>();
        int n = 0;
        for (String list : List.of("aars.main", "aars.test")) {
            boolean main = list.equals("aars.main");
            for (String aar : read(Paths.get(arg(list)))) {
                Path dir = out.resolve("aar").resolve(String.format("%02d-%s", n++, Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "")));
                unzip(Paths.get(aar), dir);
                List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
                if (Files.isDirectory(dir.resolve("libs"))) try (var s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
                for (Path jar : jars) if (Files.exists(jar)) unzip(jar, out.resolve(main ? "classes" : "test-classes"));
                if (!main) continue;
                if (Files.isDirectory(dir.resolve("res"))) { aapt1Ids(dir.resolve("res")); cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
                Path rTxt = dir.resolve("R.txt");  // an AAR whose R.txt is empty uses no R class
                if (!Files.exists(rTxt) || Files.size(rTxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Files.createDirectories(gen);
        run(cmd);

        Path props = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_merged_assets=" + assets + "\nandroid_custom_package=" + pkg + "\n");
    }

    /** Runs a command, echoing its output but for the "ResourceType W" noise of libandroidfw. */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (var r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            r.lines().filter(l -> !l.startsWith("ResourceType W")).forEach(System.out::println);
        }
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /** AARs made by AGP 4+ declare ids as <id name="x"/>, which aapt (v1) rejects: rewrite to <item type="id" name="x"/>. */
    static void aapt1Ids(Path res) throws IOException {
        try (var files = Files.walk(res)) {
            for (Path f : files.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")).toList()) {
                String s = Files.readString(f), t = s.replaceAll("<id(\\s+name=)", "<item type=\"id\"$1").replace("</id>", "</item>");
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static List<String> read(Path list) throws IOException {
        if (!Files.exists(list)) return List.of();
        List<String> r = new ArrayList<>();
        for (String s : Files.readString(list).trim().split(File.pathSeparator)) if (!s.isEmpty()) r.add(s);
        return r;
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = dest.resolve(e.getName()).normalize();
                if (!f.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
