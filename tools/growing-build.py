#!/usr/bin/env python3
"""Growing build: finds the first-commit files that compile and keeps the pom's exclude list.

usage: tools/growing-build.py            recompute the list of files that don't compile yet, write it
                                         into pom.xml (between BEGIN-EXCLUDES and END-EXCLUDES)
       tools/growing-build.py --errors [PATH_PREFIX ...]
                                         one javac run over every source; print the errors of the files
                                         under the prefixes (relative to src/main/java), all if none
Needs `mvn generate-sources` once (AAR classes in target/classes, R in target/generated-sources/r);
BUILD_DIR=/tmp/x uses the build folder of `mvn -Dbuild.dir=/tmp/x` instead of target/.
"""
import fcntl, os, re, subprocess, sys, tempfile

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = os.path.join(TOP, 'src', 'main', 'java')
TARGET = os.environ.get('BUILD_DIR', os.path.join(TOP, 'target'))
ROOTS = [MAIN, os.path.join(TOP, 'stubs'), os.path.join(TARGET, 'generated-sources', 'r')]
PIECE = re.compile(r'\.\d+\.java$')
ERROR = re.compile(r'^(/.*?\.java):\d+: error:')


def classpath():
    cp_file = os.path.join(TARGET, 'cp.txt')
    if not os.path.exists(cp_file):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file,
                        '-Dmdep.includeScope=compile', '-Dbuild.dir=' + TARGET], cwd=TOP, check=True)
    with open(cp_file) as f:
        return os.path.join(TARGET, 'classes') + ':' + f.read().strip()


def sources():
    out = []
    for root in ROOTS:
        for d, _, names in os.walk(root):
            out += [os.path.join(d, n) for n in names if n.endswith('.java') and not PIECE.search(n)]
    return sorted(out)


def javac(files, cp):
    with tempfile.TemporaryDirectory() as tmp:
        args = os.path.join(tmp, 'args')
        with open(args, 'w') as f:
            f.write('\n'.join(files))
        r = subprocess.run(['javac', '-J-Xmx3g', '--release', '17', '-encoding', 'UTF-8', '-nowarn',
                            '-Xmaxerrs', '1000000', '-proc:full', '-implicit:none', '-d', tmp + '/out',
                            '-cp', cp, '@' + args], capture_output=True, text=True)
    return r.stdout + r.stderr


def failing(output):
    return {m.group(1) for m in map(ERROR.match, output.splitlines()) if m}


def write_pom(excluded):
    pom = os.path.join(TOP, 'pom.xml')
    lock = open(pom + '.lock', 'w')
    fcntl.flock(lock, fcntl.LOCK_EX)
    text = open(pom).read()
    head, rest = text.split('<!--BEGIN-EXCLUDES-->', 1)
    _, tail = rest.split('<!--END-EXCLUDES-->', 1)
    indent = '\n            '
    body = ''.join(indent + '<exclude>%s</exclude>' % os.path.relpath(p, MAIN) for p in sorted(excluded))
    open(pom, 'w').write(head + '<!--BEGIN-EXCLUDES-->' + body + indent + '<!--END-EXCLUDES-->' + tail)


def main():
    cp = classpath()
    files = sources()
    if sys.argv[1:2] == ['--errors']:
        prefixes = [os.path.join(MAIN, p) for p in sys.argv[2:]] or ['/']
        keep, show = False, []
        for line in javac(files, cp).splitlines():
            m = ERROR.match(line)
            if m:
                keep = any(m.group(1).startswith(p) for p in prefixes)
            if keep:
                show.append(line)
        print('\n'.join(show))
        return
    excluded = set()
    while True:
        bad = failing(javac([f for f in files if f not in excluded], cp))
        if not bad:
            break
        outside = [b for b in bad if not b.startswith(MAIN)]
        if outside:
            sys.exit('errors outside src/main/java: ' + ' '.join(outside))
        excluded |= bad
        print('left out so far:', len(excluded), file=sys.stderr)
    write_pom(excluded)
    print('compiles: %d, left out: %d' % (len([f for f in files if f.startswith(MAIN)]) - len(excluded),
                                           len(excluded)))


if __name__ == '__main__':
    main()
