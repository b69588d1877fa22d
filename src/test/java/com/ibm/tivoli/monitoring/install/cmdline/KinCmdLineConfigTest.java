/*
 * Drives KinCmdLineConfig end to end against temporary descriptor and config folders: console runs
 * fed by a replaced System.in, a -W response file read back by a silent run, exit codes from a
 * separate JVM, and the locale search for a language pack. DD has a key section whose
 * defaultInstance flag a test can set, a server section with defaults and help, and a read-only
 * section. System.in and System.out are swapped per test and restored afterwards.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KinCmdLineConfigTest {

	/**
	 * %s is filled in by writeDd; property K has no default, so it ends up written as K=.
	 */
	static final String DD = "<agent>"
			+ "<section name='I' label='Instance' keyProperty='K' defaultInstance='%s'><property name='K'/></section>"
			+ "<section name='S' label='Server'><property name='HOST' default='localhost'/>"
			+ "<property name='PORT' default='1920' help='the port'/></section>"
			+ "<section name='R' readOnly='true'><property name='VER' default='6.0'/></section></agent>";

	@TempDir
	Path m_dir;

	String m_desc, m_cfg, m_host;

	InputStream m_in = System.in;

	PrintStream m_out = System.out;

	ByteArrayOutputStream m_printed = new ByteArrayOutputStream();

	@BeforeEach
	void setUp() throws Exception {
		m_desc = Files.createDirectory(m_dir.resolve("desc")).toString();
		m_cfg = Files.createDirectory(m_dir.resolve("cfg")).toString();
		// The host name cut at its first dot, as cfgFile builds the file names.
		m_host = InetAddress.getLocalHost().getHostName().split("\\.")[0];
		writeDd("true");
		// Everything printed, prompts included, is captured for the assertions.
		System.setOut(new PrintStream(m_printed, true));
	}

	@AfterEach
	void tearDown() {
		System.setIn(m_in);
		System.setOut(m_out);
	}

	void writeDd(String defaultInstance) throws Exception {
		// The descriptor name the tool finds for product xx and version 060000000.
		write(m_desc + "/xx_dd_060000000.xml", String.format(DD, defaultInstance));
	}

	static void write(String file, String text) throws Exception {
		Files.write(new File(file).toPath(), text.getBytes("UTF-8"));
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	boolean console(String answers) {
		System.setIn(new ByteArrayInputStream(answers.getBytes()));
		// No instance name is passed, so the first answer line names the instance.
		return KinCmdLineConfig.runConsole("060000000", "xx", m_cfg, m_desc, "");
	}

	String cfgFile(String host, String inst) {
		// cfgFile("abc", "_i") gives <cfg>/abc_xx_i.cfg; an empty inst names the default
		// instance's file.
		return m_cfg + "/" + host + "_xx" + inst + ".cfg";
	}

	@Test
	void consoleWritesTheCfgAndOffersSavedValuesNextTime() throws Exception {
		// Answers: instance inst1, K k1, HOST hostA, and Enter keeps PORT at 1920; VER comes from
		// the read-only default without being asked.
		assertTrue(console("inst1\nk1\nhostA\n\n"));
		String cfg = cfgFile(m_host.toLowerCase(), "_inst1");
		assertEquals("K=k1\nHOST=hostA\nPORT=1920\nVER=6.0\n", read(cfg));
		// The upper-case host name is expected as a symbolic link.
		assertTrue(Files.isSymbolicLink(new File(cfgFile(m_host.toUpperCase(), "_inst1")).toPath()));
		// Help is printed on its own line right before the prompt showing the default.
		assertTrue(m_printed.toString().contains("the port\nPORT [1920]: "));

		// -P as the constructor takes it: its last two letters, in lower case
		System.setIn(new ByteArrayInputStream("inst1\n\n\n2000\n".getBytes()));
		assertTrue(KinCmdLineConfig.runConsole("060000000", "KXX", m_cfg, m_desc, ""));
		// Enter twice keeps the saved K and HOST; only PORT changes.
		assertEquals("K=k1\nHOST=hostA\nPORT=2000\nVER=6.0\n", read(cfg));
	}

	@Test
	void consoleAsksAgainWhenAnInstanceNameIsRequired() throws Exception {
		// With defaultInstance false, an instance name is required.
		writeDd("false");
		// An empty and a blank name are refused with warning KCIIN0267W before inst2 is accepted.
		assertTrue(console("\n \ninst2\n\n\n\n"));
		assertTrue(m_printed.toString().contains("KCIIN0267W"));
		assertTrue(new File(cfgFile(m_host.toLowerCase(), "_inst2")).exists());
	}

	@Test
	void consoleEndsWithNothingWrittenOnExitOrEndOfInput() throws Exception {
		// EXIT at the first property ends the run, and it still reports true.
		assertTrue(console("\nexit\n"));
		// The default instance is chosen, K gets k, then input ends at HOST.
		assertTrue(console("\nk\n"));
		// Neither ended run leaves any file or link behind.
		assertEquals(0, new File(m_cfg).list().length);
	}

	@Test
	void consoleTakesOverAnUpperCaseHostFile() throws Exception {
		write(cfgFile(m_host.toUpperCase(), ""), "HOST=old\nOTHER=kept\n");
		// Default instance, and Enter for K, HOST and PORT.
		assertTrue(console("\n\n\n\n"));
		String cfg = cfgFile(m_host.toLowerCase(), "");
		assertFalse(Files.isSymbolicLink(new File(cfg).toPath()));
		// The lower-case name becomes the real file: the old lines first, OTHER kept though the
		// descriptor lacks it, then new defaults appended.
		assertEquals("HOST=old\nOTHER=kept\nK=\nPORT=1920\nVER=6.0\n", read(cfg));
		assertTrue(Files.isSymbolicLink(new File(cfgFile(m_host.toUpperCase(), "")).toPath()));
	}

	@Test
	void responseFileWrittenByWIsReadBackBySilent() throws Exception {
		String resp = m_dir + "/resp.txt";
		// -I names instance a; -W writes the response file and nothing else.
		KinCmdLineConfig.main(new String[] { "-Pxx", "-C" + m_cfg, "-D" + m_desc, "-Ia", "-W" + resp });
		// VER is missing because read-only sections are left out.
		assertEquals("# Instance\nK=\n# Server\nHOST=localhost\nPORT=1920\n", read(resp));

		// UNKNOWN is no descriptor property and must be ignored.
		write(resp, read(resp).replace("PORT=1920", "PORT=7\nUNKNOWN=1"));
		assertTrue(KinCmdLineConfig.runSilent("060000000", "xx", m_cfg, m_desc, resp, "a"));
		// PORT comes from the file, VER from its default.
		assertEquals("K=\nHOST=localhost\nPORT=7\nVER=6.0\n", read(cfgFile(m_host.toLowerCase(), "_a")));
	}

	@Test
	void silentWithAMissingResponseFileWritesNothing() throws Exception {
		// A missing response file makes runSilent return false.
		assertFalse(KinCmdLineConfig.runSilent("060000000", "xx", m_cfg, m_desc, m_dir + "/none", ""));
		assertEquals(0, new File(m_cfg).list().length);
	}

	/**
	 * Runs the tool in a new JVM from target/classes, which must already be built, and returns its
	 * exit code.
	 */
	int exitCode(String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = new File("target/classes").getAbsolutePath();
		cmd[3] = KinCmdLineConfig.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor();
	}

	@Test
	void badCommandLineAndMissingDescriptorSetTheExitCode() throws Exception {
		// Exit code 2 when -P or -C is missing.
		assertEquals(2, exitCode("-C" + m_cfg));
		assertEquals(2, exitCode("-Pxx"));
		// Exit code 3 with no -D folder, with or without -W, and for an -S file that doesn't
		// exist.
		assertEquals(3, exitCode("-Pxx", "-C" + m_cfg, "-W" + m_dir + "/resp.txt"));
		assertEquals(3, exitCode("-Pxx", "-C" + m_cfg));
		assertEquals(3, exitCode("-Pxx", "-C" + m_cfg, "-D" + m_desc, "-S" + m_dir + "/none"));
	}

	@Test
	void languagePackIsTakenFromLangCountryThenLangThenDescFolder() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			// French in France, so fr_FR, fr and the descriptor folder itself are all candidates.
			Locale.setDefault(new Locale("fr", "FR"));
			NLSText label = new NLSText("L_S", "Server");
			// Utils keeps the last pack found: only this test's descriptor has the key
			write(m_desc + "/xx_dd_060000000.xml", String.format(DD, "true").replace("'Server'", "'Server' msgKey='L_S'"));
			write(m_desc + "/xx_dd.properties", "L_S=root");
			// With no locale folder, xx_dd.properties in the descriptor folder is used.
			assertEquals("root", new KinCmdLineConfig("060000000", "xx", m_cfg, m_desc, "").getSchemaText(label));
			// The fr_FR folder is still empty, so the search must fall back to fr.
			new File(m_desc + "/fr_FR").mkdir();
			new File(m_desc + "/fr").mkdir();
			write(m_desc + "/fr/xx_dd.properties", "L_S=fr");
			assertEquals("fr", new KinCmdLineConfig("060000000", "xx", m_cfg, m_desc, "").getSchemaText(label));
			write(m_desc + "/fr_FR/xx_dd.properties", "L_S=fr_FR");
			// Now fr_FR has a pack and wins.
			KinConfigWriter writer = new KinConfigWriter("060000000", "xx", m_cfg, m_desc, "");
			assertEquals("fr_FR", writer.getSchemaText(label));
			writer.writeSilent(m_dir + "/resp.txt");
			// The response file's section heading is translated too.
			assertTrue(read(m_dir + "/resp.txt").contains("# fr_FR\n"));
		} finally {
			// Restores the default locale for later tests.
			Locale.setDefault(locale);
		}
	}
}
