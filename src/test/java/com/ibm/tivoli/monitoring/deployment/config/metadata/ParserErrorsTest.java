/*
 * Checks that descriptor problems surface as DeploymentDescriptorException, that a .cfg file comes
 * back from a parse and write unchanged apart from comments and blank lines, and that a parse
 * error names the bad line.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserErrorsTest {

	@Test
	void descriptorErrorsThrow() {
		// An unclosed element fails in the XML parser.
		assertThrows(DeploymentDescriptorException.class,
				() -> AgentFactory.getAgent(new StringReader("<agent><section name='a'>")));
		// A section without a name attribute is rejected by getName.
		assertThrows(DeploymentDescriptorException.class,
				() -> AgentFactory.getAgent(new StringReader("<agent><section label='x'/></agent>")));
		// A property without a name fails while its section is being built.
		assertThrows(DeploymentDescriptorException.class,
				() -> AgentFactory.getAgent(new StringReader("<agent><section name='a'><property/></section></agent>")));
	}

	@Test
	void cfgInstancesSurviveAWriteAndABadLineIsNamed(@TempDir Path dir) throws Exception {
		String file = dir.resolve("a.cfg").toString();
		// A=1=2 checks that only the first = splits, B= an empty value, and the comment and blank
		// line that both are skipped.
		Files.write(dir.resolve("a.cfg"), "# c\nA=1=2\n\nINSTANCE=i2\nB=\n".getBytes());
		AgentConfig config = new AgentConfig();
		new ConfigParser().parseConfigFile(file, config);
		new ConfigWriter().writeStream(file, config);
		// A lands in the unnamed instance, which writes no INSTANCE line, so the output matches
		// the input minus comment and blank line.
		assertEquals("A=1=2\nINSTANCE=i2\nB=\n", new String(Files.readAllBytes(dir.resolve("a.cfg"))));
		// Index 1, since the unnamed instance holding A is index 0.
		assertEquals("i2", ((InstanceConfig) config.getInstances().get(1)).getName());

		Files.write(dir.resolve("a.cfg"), "A=1\nnot a property\n".getBytes());
		AgentConfigParserException e = assertThrows(AgentConfigParserException.class,
				() -> new ConfigParser().parseConfigFile(file, new AgentConfig()));
		// The second line has no =, and the message begins with the file path.
		assertTrue(e.getMessage().contains(file + ", line 2"));
	}
}
