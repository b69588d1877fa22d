/*
 * Models one agent's configuration for command-line editing: it pairs a descriptor schema with a
 * parsed config file and wraps each configured instance in an InstanceNode. The setup splits the
 * config path into a lower-case and an upper-case file, renames or symlinks them so both names
 * reach one file, then parses whichever exists. A driver passed to run edits the node and its
 * instances through invokeDriver. prepareForWrite then copies the instance list back into the
 * config before it is written to the lower-case file and relinked.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class AgentNode extends AbsNode 
{
     private Agent m_schema;
     private AgentConfig m_config;
     private ArrayList m_instList = new ArrayList ();
     private boolean m_isCreated;
     private String m_productArch;
    private String m_descFile, m_cfgFile, m_uppercfgFile;
	private String m_delimiter;
	private String m_unknown;
    
	/**
	 * Constructor
	 * @param descFile
	 * @param cfgFile
	 * @throws DeploymentDescriptorException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws AgentConfigParserException
	 */
    AgentNode (String descFile, String cfgFile)
    throws DeploymentDescriptorException, 
           FileNotFoundException,
           IOException,
           AgentConfigParserException
    { 
    	// productArch stays unset (null) on this path.
    	AgentNodeConstructor(descFile, cfgFile);
    }
    
    /**
	 * Constructor
	 * @param descFile
	 * @param cfgFile
	 * @param productArch
	 * @throws DeploymentDescriptorException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws AgentConfigParserException
	 */
    AgentNode (String descFile, String cfgFile, String productArch)
    throws DeploymentDescriptorException, 
           FileNotFoundException,
           IOException,
           AgentConfigParserException
    { 
    	// Set before the shared setup runs, so the value is already on this node when
    	// InstanceNodes are built with it.
    	this.setProductArch(productArch);
    	AgentNodeConstructor(descFile, cfgFile);
    }
    
    /**
     * cfgFile is either one path or "lower;upper". With "/cfg/host_lz.cfg;/cfg/HOST_lz.cfg" the
     * split gives m_cfgFile "/cfg/host_lz.cfg" and m_uppercfgFile "/cfg/HOST_lz.cfg". With no ";"
     * the upper name becomes the UNKNOWN marker, which later steps test to skip upper-file work.
     */
    private void AgentNodeConstructor(String descFile, String cfgFile)
    throws DeploymentDescriptorException, 
    	   FileNotFoundException,
    	   IOException,
    	   AgentConfigParserException
    { 
        m_delimiter = ";";
        m_unknown = "UNKNOWN";
        
        RAS.entry(RASLevel.DEBUG_MID, descFile, cfgFile);
        m_descFile = descFile;
        int index = cfgFile.indexOf(m_delimiter);
        if (index >= 0) //cfgFile including lower and upper cases
        {
        	//get lower cfgFile
        	m_cfgFile = cfgFile.substring(0,index);
        	//get upcfgFile
        	m_uppercfgFile = cfgFile.substring(index + 1);
        }
        else
        {        	
        	//get lower cfgFile
        	m_cfgFile  = cfgFile;
        	//get upcfgFile
        	m_uppercfgFile = m_unknown;
        }
        // The schema is read from the descriptor before any file is touched, so a bad descriptor
        // throws before any rename or link.
        m_schema = AgentFactory.getAgent (new FileReader (m_descFile));
        m_config = new AgentConfig ();
        if (new File(m_cfgFile).exists()) 
        {
        	//the lower cfg file exist
            if (!new File(m_uppercfgFile).exists()&&!m_uppercfgFile.equals(m_unknown)) 
            {
               //build link to upper
               Utils.execCmd ("ln -fs " + m_cfgFile + " " + m_uppercfgFile);
               // Link failures are only logged; setup carries on and parses whatever file exists.
               if (!new File(m_uppercfgFile).exists())
               {
            	   RAS.traceText(RASLevel.LOG_INFO,"Failed to create symbolic link"+m_uppercfgFile);
               }
            }
        }
        else 
        {
             // Neither file exists, so the agent starts with one instance whose name is null. The
             // parse below is skipped and the config stays empty.
             if (!new File(m_uppercfgFile).exists ()) //upfile not exist
             {
                  m_isCreated = true;
                  addInstance (null);
                  RAS.exit(RASLevel.DEBUG_MID);
                  return;
             }
             // Only the upper file exists. Moving it to the lower name makes the lower file the
             // one that is read and written, and the link is then rebuilt back to the upper name.
             Utils.execCmd ("mv " + m_uppercfgFile + " " + m_cfgFile);
             //rename m_uppercfgFile m_cfgFile
             if (!new File(m_cfgFile).exists ())  //lower file not created
             {
            	 RAS.traceText(RASLevel.LOG_INFO,"Failed to rename "+m_uppercfgFile+" to "+m_cfgFile);
                  //failed to rename
                  //then make a link
                  Utils.execCmd ("ln -fs " + m_uppercfgFile+ " " + m_cfgFile);
                  if (!new File(m_cfgFile).exists ())
                  {
                	  RAS.traceText(RASLevel.LOG_INFO,"Failed to create symbolic link"+m_cfgFile);
                  }
             }
             else
             {
                  //build a link to m_uppercfgFile
                  Utils.execCmd ("ln -fs " + m_cfgFile + " " + m_uppercfgFile);
                  if (!new File(m_uppercfgFile).exists ())
                  {
                	  RAS.traceText(RASLevel.LOG_INFO,"Failed to create symbolic link"+m_uppercfgFile);
                  }
             }
        }
        ConfigParser parser = new ConfigParser ();
        // The lower file wins when both exist. The upper file is parsed only when the lower one is
        // still missing after the steps above.
        if (new File(m_cfgFile).exists ())
        {
            parser.parseConfigFile (m_cfgFile, m_config);
        }
        else if (!m_uppercfgFile.equals(m_unknown))
        {
        	parser.parseConfigFile (m_uppercfgFile, m_config);
        }
        ArrayList instances = m_config.getInstances ();
        for (int i = 0; i < instances.size (); i++)
        {
             // Each parsed InstanceConfig gets its own InstanceNode, in file order. This list, not
             // the config, is the source that prepareForWrite writes back.
             m_instList.add (new InstanceNode (this, (InstanceConfig) instances.get (i)));
        }
        RAS.exit(RASLevel.DEBUG_MID);
    }
    InstanceNode addInstance (String name)
    {
         RAS.entry(RASLevel.DEBUG_MID, name);
         // Added only to m_instList; the config gets the new instance at the next prepareForWrite.
         InstanceNode inst = new InstanceNode (this, name);
         m_instList.add (inst);
         RAS.exit(RASLevel.DEBUG_MID);
         return inst;
    }

    /**
     * Matches names exactly and returns the first hit. The search covers all sections, not the
     * filtered set, and throws IllegalArgumentException if no section has the name.
     */
    Section getSectionSchema (String sectionName)
    {
         RAS.entry(RASLevel.DEBUG_MID, sectionName);
         Section[] sections = m_schema.getSectionsNoFilter ();
         for (int i = 0; i < sections.length; i++)
         {
              Section section = sections [i];
              if (section.getName ().equals (sectionName))
              {
                   RAS.exit(RASLevel.DEBUG_MID, section);
                   return section;
              }
         }
         IllegalArgumentException iae = new IllegalArgumentException ("Unknown section name: " + sectionName);
         RAS.exception(iae);
         throw iae;
    }

    void invokeDriver (AbsDriver driver) throws CmdLineException
    {
         // Double dispatch: the driver picks its own handling for an agent node.
         driver.onAgent (this);
    }

    AgentConfig getConfig ()
    {
         return m_config;
    }

    ArrayList getInstList ()
    {
         return m_instList;
    }

    Agent getSchema ()
    {
         return m_schema;
    }

    /**
     * Order matters: the driver edits first, then prepareForWrite rebuilds the instances, and only
     * then is the lower file overwritten.
     */
    void run (AbsDriver driver)
    throws CmdLineException, FileNotFoundException, IOException
    {
         invokeDriver (driver);
         ConfigWriter writer = new ConfigWriter ();
         writer.writeStream (m_cfgFile, prepareForWrite ());
         //build link to the upper case cfg file, unless the two are one file
         if (!m_uppercfgFile.equals(m_unknown)
             && !new File(m_cfgFile).getCanonicalPath().equals(new File(m_uppercfgFile).getCanonicalPath()))
         {
             Utils.execCmd ("ln -fs " + m_cfgFile + " " + m_uppercfgFile);
         }         
         if (!new File(m_uppercfgFile).exists ())
         {
        	 // A missing upper file is only traced at DEBUG_MAX and does not fail the run.
        	 RAS.traceText(RASLevel.DEBUG_MAX,"Failed to create symbolic link"+m_uppercfgFile);
           
         }   
    }

    private AgentConfig prepareForWrite ()
    {
         RAS.entry(RASLevel.DEBUG_MID); 
         // The config's instance list is emptied and refilled in m_instList order. Instances added
         // or edited through the node tree therefore replace whatever was parsed.
         m_config.getInstances ().clear ();
         for (Iterator iterator = m_instList.iterator (); iterator.hasNext ();)
         {
              InstanceNode inst  = (InstanceNode) iterator.next ();
              // Each instance syncs its own state before its config is taken.
              inst.prepareForWrite ();
              m_config.getInstances ().add (inst.getConfig ());
         }
         RAS.exit(RASLevel.DEBUG_MID);
         return m_config;
    }
    
    /**
	 * @return the productArch
	 */
	public String getProductArch() {
		return m_productArch;
	}

	/**
	 * @param productArch the productArch to set
	 */
	public void setProductArch(String productArch) {
		this.m_productArch = productArch;
	}
}
