import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step for a Maven build (no Gradle, no AGP), run with `java tools/AndroidRes.java key=value...`
 * from exec-maven-plugin in generate-sources.
 *
 * 1. reads the AAR list written by `dependency:list -DoutputAbsoluteArtifactFilename=true -DincludeTypes=aar`
 * 2. unpacks each AAR under work/aar/NAME; copies classes.jar + libs/*.jar contents into the class-output
 *    folder (compile/runtime scope -> target/classes, test scope -> target/test-classes)
 * 3. builds work/android-ext.apk: a stub "android" package (aapt -x, id 0x01) holding every public framework
 *    resource that API 35 (android-all's android.R) has and the API 29 framework-res.apk lacks, at its real id,
 *    so aapt v1 links AARs that use android:lStar, @android:color/system_accent1_*, ...
 * 4. rewrites aapt2-only syntax that aapt v1 rejects: <id name=x/>, <macro>/@macro/, <dimen>30%</dimen>,
 *    format= on android: attrs in declare-styleable, forward @id/ references
 * 5. merges the manifest (app + AAR <application> children, one androidx.startup provider and one component discovery
 *    service each with the meta-data of all AARs, ${applicationId})
 * 6. aapt package -M merged -I framework-res.apk -I android-ext.apk -S app -S aar... -J gen -F resources.ap_
 *    --output-text-symbols; then one small R class per AAR package from that AAR's R.txt (AGP-style)
 * 7. writes com/android/tools/test_config.properties (android_merged_manifest, android_resource_apk)
 * 8. src= / notBuilt= / srcOut=: links src into srcOut less the files (or folders ending in /) that notBuilt lists
 *    (stubs= / stubsOut=: the same for stubs/, whose entries in notBuilt start with stubs/);
 *    rPackages=: R classes for the project's own library packages, with the R.x.y symbols that the sources read
 */
public class AndroidRes {
    static Map<String, String> opt = new LinkedHashMap<>();
    static boolean verbose;

    static String o(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing option " + k);
        return v;
    }

    record Aar(String ga, String name, Path file, String scope, Path dir, String pkg) {}

    public static void main(String[] args) throws Exception {
        for (String s : args) {
            int i = s.indexOf('=');
            opt.put(s.substring(0, i), s.substring(i + 1));
        }
        verbose = "true".equals(opt.get("verbose"));
        long t0 = System.nanoTime();
        if (opt.containsKey("src")) linkSources(Paths.get(o("src")), Paths.get(o("notBuilt")), Paths.get(o("srcOut")), "");
        if (opt.containsKey("stubs")) linkSources(Paths.get(o("stubs")), Paths.get(o("notBuilt")), Paths.get(o("stubsOut")), "stubs/");
        Path work = Paths.get(o("work"));
        Files.createDirectories(work);
        List<Aar> aars = unpack(Paths.get(o("aarList")), work.resolve("aar"));
        long t1 = System.nanoTime();
        extractClasses(aars, Paths.get(o("classes")), Paths.get(o("testClasses")), work);
        long t2 = System.nanoTime();
        // native=true: plain aapt v1 against API 29 only (no android-ext.apk, no rewriting), to see what links as is
        boolean nat = "true".equals(opt.get("native"));
        boolean useExt = !nat && !"false".equals(opt.get("ext"));  // ext=false: rewrites only, no android-ext.apk
        Path ext = useExt ? frameworkExt(work) : null;
        long t3 = System.nanoTime();
        List<Path> resDirs = new ArrayList<>();
        Path appRes = Paths.get(o("res"));
        if (Files.isDirectory(appRes)) { resDirs.add(appRes); resDirs.add(appIds(appRes, work.resolve("app-ids"))); }
        List<String> pkgs = new ArrayList<>();
        for (Aar a : aars) {
            Path r = a.dir.resolve("res");
            if (!Files.isDirectory(r) || isEmpty(r)) continue;
            resDirs.add(nat ? r : rewriteRes(a, r, work.resolve("res").resolve(a.name)));
            if (a.pkg != null && !pkgs.contains(a.pkg)) pkgs.add(a.pkg);
        }
        long t4 = System.nanoTime();
        Path merged = mergeManifest(Paths.get(o("manifest")), aars, work.resolve("AndroidManifest.xml"));
        link(resDirs, merged, ext, work);
        Matcher pm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(Paths.get(o("manifest"))));
        libraryR(aars, work.resolve("R.txt"), pm.find() ? pm.group(1) : "");
        if (opt.containsKey("rPackages")) ownR(work.resolve("R.txt"), opt.get("rPackages").split(","), Paths.get(o("srcOut")), Paths.get(opt.getOrDefault("stubsOut", o("srcOut"))));
        long t5 = System.nanoTime();
        writeTestConfig(merged, work.resolve("resources.ap_"));
        System.out.printf("[android-res] %d AARs (%d with res): unpack %.1fs, classes %.1fs, fw-ext %.1fs, rewrite %.1fs, aapt %.1fs%n",
                aars.size(), pkgs.size(), (t1 - t0) / 1e9, (t2 - t1) / 1e9, (t3 - t2) / 1e9, (t4 - t3) / 1e9, (t5 - t4) / 1e9);
    }

    /** aapt v1 takes `@id/x` only after x is defined: declare every id the app's res names, as aapt2 does. */
    static Path appIds(Path res, Path out) throws IOException {
        TreeSet<String> ids = new TreeSet<>();
        Pattern ref = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                Matcher m = ref.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        deleteTree(out);
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/ids.xml"), "<resources>\n" + ids.stream()
                .map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        return out;
    }

    static boolean isEmpty(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
    }

    // ---------------------------------------------------------------- 1. unpack
    static List<Aar> unpack(Path list, Path into) throws IOException {
        // lines: "   group:artifact:aar:version:scope:/abs/path.aar" (maven-dependency-plugin list)
        List<Aar> out = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            line = line.trim();
            Matcher m = Pattern.compile("^([^:\\s]+):([^:]+):aar:(?:([^:]+):)?([^:]+):(compile|runtime|provided|test|system):(.+\\.aar)$").matcher(line);
            if (!m.matches()) continue;
            String name = m.group(2) + "-" + m.group(4);
            Path file = Paths.get(m.group(6));
            Path dir = into.resolve(name);
            Path stamp = dir.resolve(".stamp");
            String want = file + " " + Files.getLastModifiedTime(file).toMillis();
            if (!Files.exists(stamp) || !Files.readString(stamp).equals(want)) {
                deleteTree(dir);
                unzip(file, dir, n -> true);
                Files.writeString(stamp, want);
            }
            String pkg = null;
            Path man = dir.resolve("AndroidManifest.xml");
            if (Files.exists(man)) {
                Matcher pm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(man));
                if (pm.find()) pkg = pm.group(1);
            }
            out.add(new Aar(m.group(1) + ":" + m.group(2), name, file, m.group(5), dir, pkg));
        }
        return out;
    }

    static void unzip(Path zip, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path p = dir.resolve(e.getName()).normalize();
                if (!p.startsWith(dir)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    // ---------------------------------------------------------------- 2. classes
    static void extractClasses(List<Aar> aars, Path classes, Path testClasses, Path work) throws IOException {
        for (Aar a : aars) {
            Path target = a.scope.equals("test") ? testClasses : classes;
            Path stamp = target.resolve("META-INF/aar-stamps/" + a.name);
            String want = a.file + " " + Files.getLastModifiedTime(a.file).toMillis();
            if (Files.exists(stamp) && Files.readString(stamp).equals(want)) continue;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(a.dir.resolve("classes.jar"))) jars.add(a.dir.resolve("classes.jar"));
            Path libs = a.dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
            for (Path j : jars)
                unzip(j, target, n -> !n.endsWith("module-info.class") && !n.equals("META-INF/MANIFEST.MF")
                        && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
            Files.createDirectories(stamp.getParent());
            Files.writeString(stamp, want);
        }
    }

    // ---------------------------------------------------------------- 3. framework extension
    static final Pattern SPEC = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([a-z]+)/(\\S+): flags=");

    static Path frameworkExt(Path work) throws Exception {
        Path fw = Paths.get(o("framework"));
        Path androidAll = Paths.get(o("androidAll"));
        Path dir = work.resolve("android-ext");
        Path apk = work.resolve("android-ext.apk");
        String key = fw + " " + androidAll;
        Path stamp = work.resolve("android-ext.stamp");
        if (Files.exists(apk) && Files.exists(stamp) && Files.readString(stamp).equals(key)) return apk;
        Set<String> have = new HashSet<>();
        Process p = new ProcessBuilder(aapt(), "dump", "resources", fw.toString()).redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = SPEC.matcher(l);
                if (m.find()) have.add(m.group(2) + "/" + m.group(3));
            }
        }
        p.waitFor();
        StringBuilder pub = new StringBuilder(), defs = new StringBuilder();
        int n = 0;
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "id", "style", "string", "dimen", "color", "array", "drawable", "layout",
                    "anim", "animator", "interpolator", "mipmap", "integer", "transition", "raw", "bool", "fraction",
                    "plurals", "xml", "menu")) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                List<Field> fs = new ArrayList<>(Arrays.asList(c.getDeclaredFields()));
                fs.removeIf(f -> f.getType() != int.class || !Modifier.isStatic(f.getModifiers()));
                fs.sort(Comparator.comparing(Field::getName));
                // the type byte most fields share; API 34+ also has flag-guarded "staging" ids (e.g. 0x01b7....) in
                // other type slots, which one aapt package cannot hold: skip those
                Map<Integer, Long> typeBytes = new HashMap<>();
                for (Field f : fs) typeBytes.merge((f.getInt(null) >> 16) & 0xff, 1L, Long::sum);
                int mainType = typeBytes.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
                for (Field f : fs) {
                    if (((f.getInt(null) >> 16) & 0xff) != mainType) continue;
                    String resName = f.getName().replace('_', '.');
                    // android.R flattens '.' to '_' (style names); try both spellings against API 29
                    if (have.contains(type + "/" + f.getName()) || have.contains(type + "/" + resName)) continue;
                    String name = type.equals("style") ? resName : f.getName();
                    int id = f.getInt(null);
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                    defs.append("  ").append(switch (type) {
                        case "attr" -> "<attr name=\"" + name + "\"/>";   // no format = any: every value kind parses
                        case "style" -> "<style name=\"" + name + "\" parent=\"\"/>";
                        case "string" -> "<string name=\"" + name + "\">x</string>";
                        case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
                        case "color" -> "<color name=\"" + name + "\">#00000000</color>";
                        case "integer" -> "<integer name=\"" + name + "\">0</integer>";
                        case "bool" -> "<bool name=\"" + name + "\">false</bool>";
                        case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
                        case "array" -> "<array name=\"" + name + "\"/>";
                        case "fraction" -> "<item type=\"fraction\" name=\"" + name + "\">0%</item>";
                        case "plurals" -> "<plurals name=\"" + name + "\"><item quantity=\"other\">x</item></plurals>";
                        default -> "<item type=\"" + type + "\" name=\"" + name + "\">@null</item>";
                    }).append('\n');
                    n++;
                }
            }
        }
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + defs + pub + "</resources>\n");
        List<String> cmd = List.of(aapt(), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString());
        Files.writeString(work.resolve("android-ext-cmd.txt"), String.join(" ", cmd) + "\n");
        run(cmd, work.resolve("android-ext.log"));
        Files.writeString(stamp, key);
        System.out.println("[android-res] android-ext.apk: " + n + " public API 30+ resources");
        return apk;
    }

    static String aapt() { return opt.getOrDefault("aapt", "aapt"); }

    static void run(List<String> cmd, Path log) throws Exception {
        if (verbose) System.out.println("[android-res] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(Files.readString(log));
            throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
        }
    }

    // ---------------------------------------------------------------- 4. rewrite aapt2-only syntax
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)/>");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");

    static Path rewriteRes(Aar a, Path res, Path out) throws IOException {
        Path stamp = out.resolveSibling(out.getFileName() + ".stamp");
        String want = a.file + " " + Files.getLastModifiedTime(a.file).toMillis();
        if (Files.exists(stamp) && Files.readString(stamp).equals(want)) return out;
        deleteTree(out);
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).toList(); }
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        int changed = 0;
        for (Path f : files) {
            Path t = out.resolve(res.relativize(f).toString());
            Files.createDirectories(t.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, t);
                continue;
            }
            String s = Files.readString(f), orig = s;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                s = MACRO.matcher(s).replaceAll("");
                s = ID_TAG.matcher(s).replaceAll("<item type=\"id\"$1/>");
                // aapt v1: "Fraction types not allowed" in <dimen>
                s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // aapt v1: <attr name="android:x" format="..."/> inside declare-styleable redefines a framework attr
                s = ATTR_TAG.matcher(s).replaceAll(mr -> Matcher.quoteReplacement(mr.group().contains("name=\"android:")
                        ? mr.group().replaceAll("\\s+format=\"[^\"]*\"", "") : mr.group()));
            }
            if (!macros.isEmpty() && s.contains("@macro/")) {
                for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                    s = m.replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group())));
                }
            }
            if (!s.equals(orig)) changed++;
            Files.writeString(t, s);
        }
        // aapt v1 rejects a forward @id/x reference (aapt2 collects every @+id first): declare each referenced id
        Set<String> ids = new TreeSet<>(), declared = new HashSet<>();
        Pattern idRef = Pattern.compile("@id/([A-Za-z0-9_.]+)");
        Pattern idDecl = Pattern.compile("<item\\b(?=[^>]*type=\"id\")[^>]*name=\"([^\"]+)\"");
        try (Stream<Path> s = Files.walk(out)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(f);
                Matcher m = idRef.matcher(text);
                while (m.find()) ids.add(m.group(1));
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    m = idDecl.matcher(text);
                    while (m.find()) declared.add(m.group(1));
                }
            }
        }
        ids.removeAll(declared);
        if (!ids.isEmpty()) {
            Files.createDirectories(out.resolve("values"));
            Files.writeString(out.resolve("values/aapt1_ids.xml"), "<resources>\n" + ids.stream()
                    .map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        }
        Files.writeString(stamp, want);
        if (changed > 0 || !macros.isEmpty())
            System.out.println("[android-res] " + a.name + ": rewrote " + changed + " files, expanded " + macros.size() + " macros");
        return out;
    }

    // ---------------------------------------------------------------- 5. aapt
    static void link(List<Path> resDirs, Path manifest, Path ext, Path work) throws Exception {
        Path gen = Paths.get(o("gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        // aapt v1 insists on the manifest file being named AndroidManifest.xml. It gets the merged manifest: under
        // binary resources Robolectric registers activities/services/providers from the apk's compiled manifest
        List<String> cmd = new ArrayList<>(List.of(aapt(), "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", o("framework"),
                "-J", gen.toString(), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString()));
        if (ext != null) { cmd.add("-I"); cmd.add(ext.toString()); }
        Path assets = Paths.get(opt.getOrDefault("assets", "src/main/assets"));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Files.writeString(work.resolve("aapt-cmd.txt"), String.join(" ", cmd).replaceAll(" (-[A-Za-z]|--[a-z-]+) ", " \\\\\n  $1 ") + "\n");
        run(cmd, work.resolve("aapt.log"));
    }

    /**
     * Library R classes: aapt --extra-packages would write every symbol into every package's R (100+ MB of source
     * for material + androidx); instead, like AGP, give each AAR package only the symbols its own R.txt lists, with
     * the final ids from the app's R.txt.
     */
    static void libraryR(List<Aar> aars, Path appRTxt, String appPkg) throws IOException {
        Map<String, String> ids = new HashMap<>();  // "type name" -> value text
        Map<String, String> kinds = new HashMap<>();
        for (String l : Files.readAllLines(appRTxt)) {
            String[] p = l.split(" ", 4);
            if (p.length < 4) continue;
            ids.put(p[1] + " " + p[2], p[3]);
            kinds.put(p[1] + " " + p[2], p[0]);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPkg = new TreeMap<>();  // pkg -> type -> names
        for (Aar a : aars) {
            Path rtxt = a.dir.resolve("R.txt");
            if (a.pkg == null || a.pkg.equals(appPkg) || !Files.exists(rtxt)) continue;
            for (String l : Files.readAllLines(rtxt)) {
                String[] p = l.split(" ", 4);
                if (p.length < 4 || !ids.containsKey(p[1] + " " + p[2])) continue;
                byPkg.computeIfAbsent(a.pkg, k -> new TreeMap<>()).computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
            }
        }
        Path gen = Paths.get(o("gen"));
        for (var e : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\n/** generated by tools/AndroidRes.java from R.txt */\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String n : t.getValue()) {
                    String k = t.getKey() + " " + n;
                    if (kinds.get(k).equals("int[]"))
                        sb.append("    public static final int[] ").append(n).append(" = ").append(ids.get(k)).append(";\n");
                    else
                        sb.append("    public static final int ").append(n).append(" = ").append(ids.get(k)).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb);
        }
    }

    // ---------------------------------------------------------------- 6. manifest + test_config
    static Path mergeManifest(Path app, List<Aar> aars, Path out) throws IOException {
        String s = Files.readString(app);
        Matcher pm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(s);
        String pkg = pm.find() ? pm.group(1) : "";
        StringBuilder appChildren = new StringBuilder(), top = new StringBuilder();
        Set<String> seen = new HashSet<>();
        Map<String, StringBuilder> providerMeta = new LinkedHashMap<>();
        if ("true".equals(opt.getOrDefault("mergeManifests", "true"))) {
            for (Aar a : aars) {
                Path m = a.dir.resolve("AndroidManifest.xml");
                if (!Files.exists(m)) continue;
                String t = Files.readString(m).replace("${applicationId}", pkg);
                Matcher perm = Pattern.compile("<uses-permission[^>]*?/>", Pattern.DOTALL).matcher(t);
                while (perm.find()) if (seen.add(perm.group()) && !s.contains(perm.group())) top.append("    ").append(perm.group()).append('\n');
                Matcher am = Pattern.compile("<application[^>]*?>(.*?)</application>", Pattern.DOTALL).matcher(t);
                if (!am.find()) continue;
                Matcher cm = Pattern.compile("<(activity|service|receiver|provider|meta-data|uses-library)\\b[^>]*?(/>|>.*?</\\1>)", Pattern.DOTALL).matcher(am.group(1));
                while (cm.find()) {
                    String el = cm.group();
                    Matcher nm = Pattern.compile("android:name=\"([^\"]+)\"").matcher(el);
                    String name = nm.find() ? nm.group(1) : el;
                    if (cm.group(1).equals("provider") && name.equals("androidx.startup.InitializationProvider")
                            || cm.group(1).equals("service") && name.endsWith("ComponentDiscoveryService")) {
                        Matcher md = Pattern.compile("<meta-data[^>]*?/>", Pattern.DOTALL).matcher(el);
                        StringBuilder sb = providerMeta.computeIfAbsent(name, k -> new StringBuilder());
                        while (md.find()) sb.append("            ").append(md.group()).append('\n');
                        continue;
                    }
                    if (seen.add(cm.group(1) + ":" + name)) appChildren.append("        ").append(el).append('\n');
                }
            }
            for (var e : providerMeta.entrySet())
                if (e.getKey().endsWith("ComponentDiscoveryService"))  // the registrars of every AAR, as the manifest merger joins them
                    appChildren.append("        <service android:name=\"").append(e.getKey()).append("\" android:exported=\"false\">\n")
                            .append(e.getValue()).append("        </service>\n");
                else appChildren.append("        <provider android:name=\"").append(e.getKey()).append("\" android:authorities=\"")
                        .append(pkg).append(".androidx-startup\" android:exported=\"false\">\n").append(e.getValue()).append("        </provider>\n");
        }
        if (appChildren.length() > 0) {
            if (s.matches("(?s).*<application[^>]*/>.*")) s = s.replaceFirst("(<application[^>]*?)\\s*/>", "$1>\n    </application>");
            s = s.replaceFirst("</application>", Matcher.quoteReplacement("    <!-- merged from AARs -->\n" + appChildren) + "    </application>");
        }
        if (top.length() > 0) s = s.replaceFirst("(<application\\b)", Matcher.quoteReplacement(top.toString()) + "    $1");
        s = s.replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
        Files.writeString(out, s);
        return out;
    }

    static void writeTestConfig(Path manifest, Path apk) throws IOException {
        Path f = Paths.get(o("testConfig"));
        Files.createDirectories(f.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        if (opt.containsKey("customPackage")) p.setProperty("android_custom_package", opt.get("customPackage"));
        try (Writer w = Files.newBufferedWriter(f)) { p.store(w, "written by tools/AndroidRes.java"); }
    }

    // ---------------------------------------------------------------- 8. sources that build, own R classes
    static void linkSources(Path src, Path notBuilt, Path out, String prefix) throws IOException {
        Set<String> skip = new HashSet<>();
        List<String> dirs = new ArrayList<>();
        if (Files.exists(notBuilt))
            for (String l : Files.readAllLines(notBuilt)) {
                l = l.replaceAll("#.*", "").trim();
                if (l.isEmpty()) continue;
                if (l.endsWith("/")) dirs.add(l); else skip.add(l);
            }
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = prefix + src.relativize(f).toString().replace('\\', '/');
                if (skip.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) continue;
                Path l = out.resolve(rel.substring(prefix.length()));
                Files.createDirectories(l.getParent());
                Files.createSymbolicLink(l, f.toAbsolutePath());
            }
        }
    }

    static void ownR(Path appRTxt, String[] pkgs, Path... srcOut) throws IOException {
        Set<String> used = new HashSet<>();
        Pattern ref = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
        for (Path dir : srcOut) try (Stream<Path> s = Files.walk(dir, FileVisitOption.FOLLOW_LINKS)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Matcher m = ref.matcher(Files.readString(f));
                while (m.find()) used.add(m.group(1) + " " + m.group(2));
            }
        }
        StringBuilder body = new StringBuilder();
        TreeMap<String, StringBuilder> types = new TreeMap<>();
        for (String l : Files.readAllLines(appRTxt)) {
            String[] p = l.split(" ", 4);
            if (p.length < 4 || !used.contains(p[1] + " " + p[2])) continue;
            types.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static final ").append(p[0])
                    .append(' ').append(p[2]).append(" = ").append(p[3]).append(";\n");
        }
        for (var t : types.entrySet())
            body.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        for (String pkg : pkgs) {
            Path f = Paths.get(o("gen")).resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, "package " + pkg + ";\n\n/** generated by tools/AndroidRes.java: the app's R.txt symbols that the sources read */\npublic final class R {\n" + body + "}\n");
        }
    }
}
