/*
 * Prepares AAR dependencies for the build by taking each .aar in the input directory in sorted
 * name order, rewriting it with Jetifier into the work directory when its group is listed, and
 * extracting the result into a same-named folder under the explode directory. One Jetifier
 * Processor is created lazily and reused. After extraction, the classes.jar of each AAR that was
 * neither jetified nor named androidx.* is scanned for android/support/ references, and a warning
 * is printed on a hit.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by maven-antrun-plugin:
 *   AarPrep AAR_DIR EXPLODE_DIR WORK_DIR JETIFY_GROUP_IDS
 * Unzips every AAR_DIR/*.aar (named groupId.artifactId-version.aar by copy-dependencies with
 * prependGroupId) into EXPLODE_DIR/<name>/. AARs whose groupId is in the comma-separated
 * JETIFY_GROUP_IDS are first rewritten from android.support.* to androidx.* with Jetifier.
 */
public class AarPrep {
    public static void main(String[] args) throws IOException {
        File in = new File(args[0]);
        File explode = new File(args[1]);
        File work = new File(args[2]);
        // The fourth argument is optional, and a blank value jetifies nothing. Commas may carry
        // surrounding whitespace, so "a.b , c.d" gives [a.b, c.d].
        List<String> jetifyGroups = args.length > 3 && !args[3].trim().isEmpty()
                ? Arrays.asList(args[3].trim().split("\\s*,\\s*")) : Collections.emptyList();
        File[] aars = in.listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles returns null when the input path is not a readable directory, and the tool
        // then does nothing.
        if (aars == null) {
            return;
        }
        Arrays.sort(aars);
        Processor processor = null;
        for (File aar : aars) {
            // Strips the suffix, so com.foo.bar-1.0.aar becomes com.foo.bar-1.0, which names the
            // output folder.
            String name = aar.getName().substring(0, aar.getName().length() - ".aar".length());
            File source = aar;
            // Matching on the group plus a dot means group com.foo selects com.foo.bar-1.0 but not
            // com.foobar.x-1.0.
            boolean jetify = jetifyGroups.stream().anyMatch(g -> name.startsWith(g + "."));
            if (jetify) {
                if (processor == null) {
                    processor = Processor.Companion.createProcessor4(
                            ConfigParser.INSTANCE.loadDefaultConfig(),
                            false,  // reversedMode
                            false,  // rewritingSupportLib
                            true,   // useFallbackIfTypeIsMissing
                            false,  // allowAmbiguousPackages
                            false,  // stripSignatures
                            null,   // dataBindingVersion
                            TimestampsPolicy.Companion.getKEEP_PREVIOUS());
                }
                work.mkdirs();
                source = new File(work, aar.getName());
                // From here on, source points at the rewritten copy in the work directory, so that
                // copy is the one extracted.
                processor.transform2(Collections.singleton(new FileMapping(aar, source)), true, false);
                System.out.println("[AarPrep] jetified " + aar.getName());
            }
            Path dest = new File(explode, name).toPath();
            unzip(source, dest);
            // The scan reads the extracted classes.jar, so it only runs for AARs that were not
            // jetified.
            if (!jetify && !name.startsWith("androidx.") && usesSupportLibrary(dest.resolve("classes.jar"))) {
                System.out.println("[AarPrep] WARNING " + aar.getName()
                        + " references android/support/ classes: add its groupId to jetify.groupIds");
            }
        }
    }

    /**
     * Returns false when there is no classes.jar. Otherwise each .class entry is read fully into
     * memory and searched bytewise, and the first hit returns true.
     */
    private static boolean usesSupportLibrary(Path classesJar) throws IOException {
        if (!Files.exists(classesJar)) {
            return false;
        }
        byte[] needle = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(classesJar))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // Classes inside android/support/ itself are skipped, so a bundled copy of the
                // library alone does not trigger the warning.
                if (!e.getName().endsWith(".class") || e.getName().startsWith("android/support/")) {
                    continue;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                zin.transferTo(bytes);
                if (indexOf(bytes.toByteArray(), needle) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Naive search that returns the first offset of needle in hay, or -1. The loop bound keeps the
     * needle from running past the end of hay.
     */
    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void unzip(File zip, Path dest) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Normalizing collapses .. segments, so an entry such as ../x resolves outside
                // dest and is rejected before anything is written.
                Path target = dest.resolve(e.getName()).normalize();
                if (!target.startsWith(dest)) {
                    throw new IOException("bad entry " + e.getName() + " in " + zip);
                }
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created here because an archive need not list directory entries
                    // before the files inside them.
                    Files.createDirectories(target.getParent());
                    try (InputStream is = zf.getInputStream(e)) {
                        Files.copy(is, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
