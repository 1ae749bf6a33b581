// Run by pom.xml (maven-scripting-plugin, phase initialize) after maven-dependency-plugin has copied
// the AARs to target/aar. Maven puts no AAR on a class path, and aapt must link their resources:
//  - every AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, beside the app's own
//    classes, as an APK holds them: Maven resolves every dependency when the build's first goal
//    runs, before any file could be made for a system-scoped one;
//  - its res/ is unpacked to target/aar/<name>/res and, if it has one, its manifest's package noted;
//  - Debian's aapt links src/main/res (first, so it wins) with the AARs' res into target/app.ap_
//    (what Robolectric loads, see src/test/resources/com/android/tools/test_config.properties) and
//    writes R.java to target/generated-sources/r for the manifest's package, the AARs' packages and
//    the R packages the code imports (property r.packages).
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def props = project.properties
def base = project.basedir
def aarDir = new File(props['aar.dir'])
def aars = aarDir.listFiles().findAll { it.name.endsWith('.aar') }.sort { it.name }
def classes = new File(project.build.outputDirectory)
def marker = new File(aarDir, 'unpacked')
def packages = []
def resDirs = []

def newest = aars.collect { it.lastModified() }.max()
def unpack = !marker.exists() || marker.lastModified() < newest
aars.each { aar ->
    def name = aar.name - '.aar'
    new ZipFile(aar).withCloseable { zip ->
        def manifest = zip.getInputStream(zip.getEntry('AndroidManifest.xml')).text
        def res = new File(aarDir, "$name/res")
        zip.entries().each { ZipEntry e ->
            if (unpack && !e.directory && e.name.startsWith('res/')) {
                def f = new File(aarDir, "$name/$e.name")
                f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
            }
            if (unpack && (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar')))) {
                def inner = new ZipInputStream(zip.getInputStream(e))
                for (def c = inner.nextEntry; c != null; c = inner.nextEntry) {
                    if (!c.directory && !c.name.startsWith('META-INF/')) {
                        def f = new File(classes, c.name)
                        f.parentFile.mkdirs()
                        f.bytes = inner.readAllBytes()
                    }
                }
            }
        }
        if (res.isDirectory()) {
            resDirs << res
            packages << (manifest =~ /package="([^"]+)"/)[0][1]
        }
    }
}
if (unpack) marker.text = 'the AARs are unpacked\n'

def gen = new File(project.build.directory, 'generated-sources/r')
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-m',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', props['framework.res'],
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', (packages + (props['r.packages'].split(':') as List)).unique().join(':'),
        '-J', gen.path, '-F', new File(project.build.directory, 'app.ap_').path]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def text = proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$text")
log.info("aapt linked ${resDirs.size()} AAR resource folders with src/main/res")
