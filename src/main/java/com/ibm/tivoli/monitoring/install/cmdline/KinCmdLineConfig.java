package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.icu.text.MessageFormat;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.nls.in.Messages;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class KinCmdLineConfig {

	private ResourceBundle m_bundle;

	private String m_descFile, m_cfgFile, m_propFile, m_inst, m_vrml,
			m_productArch;

	private AgentNode m_agent;

	private static final String DD_FILE = "{0}_dd_{1}.xml";

	private static final String PROP_FILE = "{0}_dd.properties";

	private static final String CONFIG_FILE = "{0}_{1}{2}.cfg";

	private String m_descPath;
	
	/**
	 * lastSelectedInstance identifies the instance that the last call to handleInstances() used... 
	 */
	private static String lastSelectedInstance = null;

	/**
	 * Constructor for KinCmdLineConfig.
	 *
	 * @throws AgentConfigParserException
	 * @throws DeploymentDescriptorException
	 */
	public KinCmdLineConfig(String vrml, String agent, String configPath,
			String descPath, String inst) throws FileNotFoundException,
			IOException, AgentConfigParserException,
			DeploymentDescriptorException {
		KinCmdLineConfigConstructor(vrml, agent, configPath, descPath, inst,
				null);
	}

	/**
	 * Constructor for KinCmdLineConfig.
	 *
	 * @throws AgentConfigParserException
	 * @throws DeploymentDescriptorException
	 */
	public KinCmdLineConfig(String vrml, String agent, String configPath,
			String descPath, String inst, String productArch)
			throws FileNotFoundException, IOException,
			AgentConfigParserException, DeploymentDescriptorException {
		KinCmdLineConfigConstructor(vrml, agent, configPath, descPath, inst,
				productArch);
	}

	public void KinCmdLineConfigConstructor(String vrml, String agent,
			String configPath, String descPath, String inst, String productArch)
			throws FileNotFoundException, IOException,
			AgentConfigParserException, DeploymentDescriptorException {
		Object[] oargs = new Object[6];
		oargs[0] = vrml;
		oargs[1] = agent;
		oargs[2] = configPath;
		oargs[3] = descPath;
		oargs[4] = inst;
		oargs[5] = productArch;
		RAS.entry(RASLevel.DEBUG_MID, oargs);
		m_vrml = vrml;
		m_descPath = descPath;
		setProductArch(productArch);
		if (agent.length() > 2) {
			agent = agent.substring(agent.length() - 2, agent.length());
		}
		agent = agent.toLowerCase();
		m_descFile = descPath + File.separator + MessageFormat.format(DD_FILE, new String[] { agent,
				m_vrml });
		m_propFile = MessageFormat.format(PROP_FILE, new String[] { agent });
		// only add under bar if instance name non-null
		if (inst != null && inst.length() != 0)
			inst = "_" + inst;
		else
			inst = "";
		String hostname = null;
		try {
			hostname = (Inet4Address.getLocalHost()).getHostName().split("\\.")[0]; // short hostname
		} catch (UnknownHostException uhe) {
			RAS.exception(uhe);
			hostname = "unknown";
			uhe.printStackTrace();
		}
		/*
		 * Get two versions of the fileName. The f file ends with _f.cfg and the
		 * F file (upper case) ends with _F.cfg have to accomodate for parsing
		 * filename.
		 */
		String lowerfName = configPath + File.separator
				+ MessageFormat.format(CONFIG_FILE,
						new String[] { hostname.toLowerCase(), agent, inst });

		String upperfName = configPath + File.separator
				+ MessageFormat.format(CONFIG_FILE,
						new String[] { hostname.toUpperCase(), agent, inst });

		// cfgFile is now a string that holds both pathNames, we have to use ;
		// as a delemiter
		m_cfgFile = lowerfName + ";" + upperfName;

		loadBundle();
		initCrypto();
		m_agent = new AgentNode(m_descFile, m_cfgFile, getProductArch());
		RAS.exit(RASLevel.DEBUG_MID);

	}

	private static boolean getOption(String[] args, String name) {
		RAS.entry(RASLevel.DEBUG_MID, args, name);
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith(name)) {
				RAS.exit(RASLevel.DEBUG_MID, Boolean.TRUE);
				return true;
			}
		}
		RAS.exit(RASLevel.DEBUG_MID, Boolean.FALSE);
		return false;
	}

	private static String getParam(String[] args, String name,
			boolean mandatory) throws Exception {
		Object[] oargs = new Object[3];
		oargs[0] = args;
		oargs[1] = name;
		oargs[2] = new Boolean(mandatory);
		RAS.entry(RASLevel.DEBUG_MID, oargs);
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith(name)) {
				arg = arg.substring(2);
				RAS.exit(RASLevel.DEBUG_MID, arg);
				return arg;
			}
		}
		if (mandatory)
			throw new Exception("missing command line argument: " + name);
		RAS.exit(RASLevel.DEBUG_MID);
		return null;
	}

	private static String getParam(String[] args, String name, String defValue)
			throws Exception {
		Object[] oargs = new Object[3];
		oargs[0] = args;
		oargs[1] = name;
		oargs[2] = defValue;
		RAS.entry(RASLevel.DEBUG_MID, oargs);
		String val = getParam(args, name, false);
		if (val == null) {
			RAS.exit(RASLevel.DEBUG_MID, defValue, "Returned default vaule.");
			return defValue;
		}
		RAS.exit(RASLevel.DEBUG_MID, val);
		return val;
	}

	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		RAS.entry(RASLevel.DEBUG_MID, args);
		String agent = null;
		String configPath = null; // cfgPath
		String inputFName = null; // inpath + filename
		String descPath = null;
		String vrml = null;
		String inst = null;
		String outputFName = null; // outpath + filename

		try {
			// getParam identifies possible inputs, sets agent by agent flag.
			agent = getParam(args, "-P", true);// PC5, m6, lz etc
			configPath = getParam(args, "-C", true); // configPath
			descPath = getParam(args, "-D", configPath);
			vrml = getParam(args, "-V", "060000000");
			inst = getParam(args, "-I", "");
			inputFName = getParam(args, "-S", false);
			outputFName = getParam(args, "-W", false);
		} catch (Exception e) {
			RAS.exception(e);
			System.out.println("Invalid command line: "
					+ e.getLocalizedMessage());
			RAS.exit(RASLevel.DEBUG_MIN, "exiting by System.exit(2)");
			System.exit(2);
		}

		boolean done = true;
		if (outputFName != null) {
			Throwable t = null;
			try {
				KinConfigWriter writer = new KinConfigWriter(vrml, agent,
						configPath, descPath, inst);
				writer.writeSilent(outputFName);
			} catch (FileNotFoundException e) {
				t = e;
			} catch (IOException e) {
				t = e;
			} catch (AgentConfigParserException e) {
				t = e;
			} catch (DeploymentDescriptorException e) {
				t = e;
			}
			if (t != null) {
				t.printStackTrace();
				RAS.exception(t);
				RAS.exit(RASLevel.DEBUG_MIN, "exiting by System.exit(3)");
				System.exit(3);
			}
		} else if (inputFName == null) {
			// on the flip go to RunConsole
			done = runConsole(vrml, agent, configPath, descPath, inst);
		} else {
			// go to RunSilent
			done = runSilent(vrml, agent, configPath, descPath, inputFName, inst);
		}
		if (!done) {
			RAS.exit(RASLevel.DEBUG_MIN, "exiting by System.exit(3)");
			System.exit(3);
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}

	/**
	 * Prompt the user for an instance name if they're required and haven't provided one (not in the command line, anyway).
	 * 
	 * @param vrml
	 * @param agent
	 * @param cfgDir
	 * @return Returns the name of the selected instance (empty string if the user selects the default instance).
	 * @throws CmdLineException if the user chooses to exit (via EXIT command)
	 */
	private static String handleInstances(String vrml, String agent,
			String cfgDir) throws CmdLineException,
			DeploymentDescriptorException, FileNotFoundException {

		Object[] oargs = { vrml, agent, cfgDir };
		RAS.entry(RASLevel.DEBUG_MID, oargs);
		// we need to find the instances that the agent has, now look into dd
		// file find and display out to user, under the agent code that the
		// constructor uses
		agent = agent.substring(Math.max(0, agent.length() - 2)).toLowerCase();
		final String ddfName = cfgDir + File.separator
				+ MessageFormat.format(DD_FILE, new String[] {
						agent, vrml });

		String inst = null;
		try {

			Agent myAgent = AgentFactory.getAgent(new FileReader(ddfName)); // want
																			// plain
																			// agent
																			// name
			// Ignore the read-only sections by calling getSections
			boolean selectorFound = false;
			boolean isDefaultInstanceSupported = false;
			Section[] sections = myAgent.getSections();
			for (int i = 0; i < sections.length; i++) {
				String keyprop = sections[i].getKeyProperty();
				if (keyprop != null) {
					selectorFound = true;
					isDefaultInstanceSupported = sections[i]
							.supportsDefaultInstance();
					break;
				}
			}

			// anything that doesnt have sectionconfig has no 'key column'
			// if we found no key column we just default all that we have
			if (selectorFound == false) {
				inst = "";
			} else {
				while (inst == null) {
					inst = ConsoleInput.promptString(Messages
							.getString("KCIIN0266I"), null, null);
					if (inst == null) {
						if (isDefaultInstanceSupported) {
							inst = "";
						} else {
							System.out.println(Messages.getString("KCIIN0267W"));
						}
					}
				}

			}
		} catch (DeploymentDescriptorException dde) {
			RAS.exception(dde);
			logWarning(dde.getLocalizedMessage());
			throw dde;
		} catch (FileNotFoundException fnfe) {
			RAS.exception(fnfe);
			logWarning(fnfe.getLocalizedMessage());
			throw fnfe;
		}
		setSelectedInstance(inst);
		RAS.logText("KCIRAS0386",new Object[]{inst});
		RAS.exit(RASLevel.DEBUG_MID, inst);
		return inst;

	}

	public static boolean runConsole(String vrml, String agent,
			String configPath, String descPath, String inst) {
		return runConsole(vrml, agent, configPath, descPath, inst, null);
	}

	public static boolean runConsole(String vrml, String agent,
			String configPath, String descPath, String inst, String productArch) {
		/*
		 * If the user doesn't provide and instance name on the command line, prompt for one (if required)
		 */
		Object[] oargs = new Object[6];
		oargs[0] = vrml;
		oargs[1] = agent;
		oargs[2] = configPath;
		oargs[3] = descPath;
		oargs[4] = inst;
		oargs[5] = productArch;

		RAS.entry(RASLevel.DEBUG_MID, oargs);
		try {
			if (inst == null || inst.length() == 0) {
				inst = handleInstances(vrml, agent, descPath);
				if (inst == null) {
					// user wants to exit
					return true;
				}
			}

			final KinCmdLineConfig ccl = new KinCmdLineConfig(vrml, agent,
					configPath, descPath, inst, productArch);
			ccl.run(new ConsoleDriver());

			return true;
		} catch (FileNotFoundException e) {
			RAS.exception(e);
			e.printStackTrace();
		} catch (IOException e) {
			RAS.exception(e);
			e.printStackTrace();
		} catch (AgentConfigParserException e) {
			RAS.exception(e);
			e.printStackTrace();
		} catch (DeploymentDescriptorException e) {
			RAS.exception(e);
			e.printStackTrace();
		} catch (CmdLineException e) {
			RAS.exception(e);
			// the user ended the run (EXIT or end of input)
			return true;
		}
		RAS.exit(RASLevel.DEBUG_MID, Boolean.FALSE);
		return false;
	}

	public static boolean runSilent(String vrml, String agent,
			String configPath, String descPath, String inputFName, String inst) {
		return runSilent(vrml, agent, configPath, descPath, inputFName, inst,
				null);
	}

	public static boolean runSilent(String vrml, String agent,
			String configPath, String descPath, String inputFName,
			String inst, String productArch) {

		Object[] oargs = new Object[7];
		oargs[0] = vrml;
		oargs[1] = agent;
		oargs[2] = configPath;
		oargs[3] = descPath;
		oargs[4] = inputFName;
		oargs[5] = inst;
		oargs[6] = productArch;
		RAS.entry(RASLevel.DEBUG_MID, oargs);
		try {
			final KinCmdLineConfig ccl = new KinCmdLineConfig(vrml, agent,
					configPath, descPath, inst, productArch);
			ccl.run(new SilentDriver(inputFName));
			return true;
		} catch (FileNotFoundException e) {
			RAS.exit(RASLevel.DEBUG_MID);
			e.printStackTrace();
		} catch (IOException e) {
			RAS.exit(RASLevel.DEBUG_MID);
			e.printStackTrace();
		} catch (AgentConfigParserException e) {
			RAS.exit(RASLevel.DEBUG_MID);
			e.printStackTrace();
		} catch (DeploymentDescriptorException e) {
			RAS.exit(RASLevel.DEBUG_MID);
			e.printStackTrace();
		} catch (CmdLineException e) {
			RAS.exit(RASLevel.DEBUG_MID);
			e.printStackTrace();
		}
		RAS.exit(RASLevel.DEBUG_MID, Boolean.FALSE);
		return false;
	}

	private void run(AbsDriver driver) throws FileNotFoundException,
			CmdLineException, IOException {
		// call method run in the Agent file
		m_agent.run(driver);
	}

	public String getSchemaText(NLSText text) {
		RAS.entry(RASLevel.DEBUG_MID);
		try {
			if (m_bundle == null) {
				loadBundle();
			}
			if (m_bundle != null) {
				RAS.exit(RASLevel.DEBUG_MID);
				return m_bundle.getString(text.getMsgKey());
			}
		} catch (Exception e) {
			RAS.exception(e);
			e.printStackTrace();
		}
		RAS.exit(RASLevel.DEBUG_MID);
		return text.getDefaultText();
	}

	// Language pack support
	private boolean m_loadCalled = false;

	public static final String LP_DIR_PROP = "com.ibm.tivoli.monitoring.install.langpackdir";

	private void loadBundle() throws IOException {
		RAS.entry(RASLevel.DEBUG_MID);

		if (m_loadCalled) {
			RAS.exit(RASLevel.DEBUG_MID, "Return cause loadCalled set as true.");
			return;
		}

		m_loadCalled = true;

		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();

		// Only look for a language pack when both the language and the
		// country are set.
		if (lang.length() > 0 && country.length() > 0) {
			String root = System.getProperty(LP_DIR_PROP);
			String prefix = "";

			if (root != null) {
				prefix = root + File.separatorChar;
			}

			// First try to load ../<lang>_<country>/<propFile>:
			File nlsFile = new File(m_descPath, prefix + lang + "_" + country
					+ File.separatorChar + m_propFile);

			if (!nlsFile.exists()) {
				nlsFile = new File(m_descPath, prefix + lang + File.separatorChar
						+ m_propFile);
			}

			if (loadBundleFile(nlsFile) != null) {
				return;
			}
		}

		// Now try to load ../<propFile>:
		loadBundleFile(new File(m_descPath, m_propFile));

		RAS.exit(RASLevel.DEBUG_MID);
	}

	private ResourceBundle loadBundleFile(File nlsFile) throws IOException,
			FileNotFoundException {
		RAS.entry(RASLevel.DEBUG_MID, nlsFile);

		ResourceBundle resFile = null;

		if (nlsFile.exists()) {
			InputStream is = new FileInputStream(nlsFile.getAbsolutePath());
			resFile = new PropertyResourceBundle(is);
			is.close();

			// Save off the nls file so it can be accessed from other classes.
			this.m_bundle = resFile;
			Utils.initNlsBundle(nlsFile.getAbsolutePath());

			RAS.exit(RASLevel.DEBUG_MID);
			return resFile;
		}

		RAS.exit(RASLevel.DEBUG_MID, "File does not exist.");
		return null;
	}

	public boolean isDebugLoggingEnabled() {
		return true;
	}

	/**
	 * 
	 * @param message
	 */
	public static void logDebug(String message) {
		System.out.println("DEBUG: " + message);
	}

	/**
	 * 
	 * @param message
	 */
	public static void logWarning(String message) {
		System.out.println("WARNING: " + message);
	}

	public String validateProperty(String name, String value, String arg) {
		// Do nothing unless we want to add some advanced validation later on.
		return null;
	}

	/*
	 * Points the crypto library at the keyfiles directory next to the
	 * working directory.
	 */
	private void initCrypto() throws MalformedURLException {
		File f = new File(System.getProperty("user.dir"));
		File keyfiledir = new File(f.getParentFile(), "keyfiles");

		System.setProperty("kjr.crypto.keyfilesURL", keyfiledir.toURL()
				.toString());
	}

	AgentNode getAgent() {
		return m_agent;
	}

	/**
	 * getSelectedInstance returns the name of the last instance selected by
	 * the user (by calling handleInstances)
	 * 
	 * @return
	 */
	public static String getSelectedInstance() {
		return lastSelectedInstance;
	}

	private static void setSelectedInstance(String selectedInstance) {
		KinCmdLineConfig.lastSelectedInstance = selectedInstance;
	}

	/**
	 * @return the productArch
	 */
	public String getProductArch() {
		return m_productArch;
	}

	/**
	 * @param productArch
	 *            the productArch to set
	 */
	public void setProductArch(String productArch) {
		this.m_productArch = productArch;
	}
}
