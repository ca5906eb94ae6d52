/*
 * Holds the contents of a pack description XML file in memory, loads it from disk and writes it
 * back out. readFile clears previous state, opens the file through XmlFileManage and walks each
 * package element, storing root attributes, text fields and lists of parsed section objects; a bit
 * mask decides which optional sections are parsed. createFile rebuilds a document from the same
 * fields, appending section elements in a fixed order, so a read followed by a create writes back
 * whatever was kept. Separate helpers validate a file against a schema, compare the stored schema
 * version with a limit using semver4j, and split the release list into base and patch releases.
 */
package com.st.components.pdscmanager.xml;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.boards.Board;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.devices.Device;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.components.pdscmanager.xml.generators.Generator;
import com.st.components.pdscmanager.xml.requirements.Requirements;
import com.vdurmont.semver4j.Semver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PdscPackages implements PdscXmlConstants
{
    /**
     * Matches major.minor with an optional .patch part. Group 1 captures either the patch part or
     * the empty alternative, so it is non-null on any match and only its emptiness tells whether a
     * patch number was present: for "1.4" group 1 is empty, for "1.4.2" it is ".2".
     */
    private final static String SCHEMA_VERSION_PATTERN    = "[0-9]+\\.[0-9]+((\\.[0-9]+)|())";

    /**
     * Root attributes of the package element; an empty string means the attribute was absent, and
     * createFile skips writing any that are empty.
     */
    private String m_sSchemaVersion;
    private String m_sDcore;
    private String m_sDvendor;
    private String m_sDname;
    private String m_sTcompiler;

    /**
     * Text of the vendor, name, description, url and license child elements. createFile writes the
     * first four back even when empty, while the license is only read.
     */
    private String m_sPackVendor;
    private String m_sPackName;
    private String m_sPackDescription;
    private String m_sPackUrl;
    /**
     * Value of the generator attribute on the components element, written back onto the components
     * element by createFile when non-empty.
     */
    private String m_sComponentsGenerator;
    private String m_sLicense;

    /**
     * Bit mask gating which optional sections readFile parses: 4 boards, 8 devices, 0x10
     * conditions, 0x20 components and bundles, 0x40 apis, 0x80 generators, 0x100 examples, 0x200
     * kits. Releases, keywords, taxonomy, requirements, repository and dominate are read whatever
     * the mask holds.
     */
    private int m_iTypePdscRead;

    /**
     * Section lists filled while reading and serialized by createFile. Getters hand out these list
     * objects themselves and setters store the caller's list, so caller and object share one
     * instance, and clearParameters empties that shared instance on the next read.
     */
    private List<String> m_sKeywordList;
    private List<Release> m_clReleasesList;
    private List<Description> m_clTaxonomyDescriptionList;
    private List<Board> m_clBoardsList; 
    private List<Device> m_clDevicesList;
    private List<Condition> m_clConditionsList;
    private List<Bundle> m_clBundlesList;
    private List<Component> m_clComponentsList;
    private List<Api> m_clApisList;
    private List<Generator> m_clGeneratorsList;
    private List<Example> m_clExamplesList;

    /**
     * Checker created by the most recent checkPdscSchema call; getPdscCheckerResult reports from
     * it.
     */
    private PdscShemaChecker pdscShemaChecker = null;

    /**
     * Optional single-element sections. Null means the element was absent from the last file read,
     * which isDominating, isRepositoryDefined, the related getters and the add*Node writers rely
     * on.
     */
    private Requirements requirements = null;
    private Repository repository = null;
    private Dominate dominate = null;

    /*************************************
     * 
     * Constructor
     * 
     *************************************/
    public PdscPackages()
    {
        // Scalar fields start as empty strings rather than null because the rest of the class
        // calls isEmpty and compares them without null checks.
        m_sSchemaVersion = "";
        m_sDcore = "";
        m_sDvendor = "";
        m_sDname = "";
        m_sTcompiler = "";

        m_sPackVendor = "";
        m_sPackName = "";
        m_sPackDescription = "";
        m_sPackUrl = "";
        m_sComponentsGenerator = "";
        m_sLicense = "";

        // All sections are read by default
        m_iTypePdscRead = 65535;

        // Lists start empty rather than null so that clearParameters, the add*Node writers and the
        // getters can use them directly.
        m_sKeywordList        = new ArrayList<>();
        m_clReleasesList      = new ArrayList<>();
        m_clTaxonomyDescriptionList    = new ArrayList<>();
        m_clBoardsList        = new ArrayList<>();
        m_clDevicesList    = new ArrayList<>();
        m_clConditionsList    = new ArrayList<>();
        m_clBundlesList       = new ArrayList<>();
        m_clComponentsList    = new ArrayList<>();
        m_clApisList          = new ArrayList<>();
        m_clGeneratorsList    = new ArrayList<>();
        m_clExamplesList      = new ArrayList<>();

        requirements = null;
        repository = null;
        dominate = null;
    }

    /*************************************
     * 
     * Read Pdsc File
     * 
     * @param[in]   sPdscFileNameWithPath
     * @param[in]   iTypeRead
     * @return  
     *************************************/
    public boolean readFile (String sPdscFileNameWithPath, int iTypeRead)
    {
        boolean bReturn = false;

        // Scalar fields are reset before the path is checked, so even a null or empty path wipes
        // them, while the section lists survive until clearParameters runs below.
        // m_sComponentsGenerator is not part of this reset, so a value from an earlier read stays
        // unless the new file's components element carries its own generator attribute.
        m_sLicense              = "";
        m_sSchemaVersion        = "";
        m_sPackVendor           = "";
        m_sPackName             = "";
        m_sPackDescription      = "";
        m_sPackUrl              = "";
        m_sDcore                = "";
        m_sDvendor              = "";
        m_sDname                = "";
        m_sTcompiler            = "";

        if ((sPdscFileNameWithPath != null) && (! sPdscFileNameWithPath.isEmpty()))
        {
            // Empties every list and drops requirements, repository and dominate, so sections
            // absent from the new file do not carry over from a previous read.
            clearParameters();
            m_iTypePdscRead = iTypeRead;
            // A mask of 0 is taken as a request to read everything and replaced by 65535, whose
            // low 16 bits include every section bit tested by the get* readers. Any other value is
            // used as given, e.g. 0x24 parses boards and components but skips devices, conditions,
            // apis, generators, examples and kits.
            if (m_iTypePdscRead == 0)
            {
                m_iTypePdscRead = 65535;
            }

            XmlFileManage clXmlFileManage = new XmlFileManage();
            if (clXmlFileManage.openXml(sPdscFileNameWithPath))
            {
                // readFileInformations returns true in every case, so the result is true exactly
                // when the path is non-empty and openXml succeeds; items that fail their
                // isCompliant check are dropped without affecting the result.
                bReturn = readFileInformations(clXmlFileManage.getDocument());

                // The file is closed once the DOM has been copied into fields; no reference to the
                // document is kept afterwards.
                clXmlFileManage.closeXml();
            }
        }

        return bReturn;
    }

    /*************************************
     * 
     * Create Pdsc
     * 
     * @param[in]   sNewPdscFileNameWithPath
     * @param[in]   iTypeCreate
     * @return  
     *************************************/
    public boolean createFile (String sNewPdscFileNameWithPath, int iTypeCreate)
    {
        boolean bRet = false;

        if ((sNewPdscFileNameWithPath != null) && (! sNewPdscFileNameWithPath.isEmpty()))
        {
            XmlFileManage clXmlFileManage = new XmlFileManage();

            // Pdsc Create
            bRet = clXmlFileManage.createXml(sNewPdscFileNameWithPath, "1.0");
            // When createXml fails nothing is written and false is returned; otherwise every
            // element below is built inside the root that XmlFileManage holds.
            if (bRet)
            {
                // Set Root Attributes
                clXmlFileManage.setRoot("package", "");
                // The schema attribute value written is fixed to "1.2", independent of any
                // m_sSchemaVersion read earlier.
                clXmlFileManage.setSchemaRootAttributes("1.2");

                // Add Root Attributes
                Element clRootElement = clXmlFileManage.getRoot();
                // Each root attribute is emitted only when non-empty, so a pack loaded without it
                // is written without it.
                if (! m_sDcore.isEmpty())
                {
                    clRootElement.setAttribute("Dcore",   m_sDcore);
                }
                if (! m_sDvendor.isEmpty())
                {
                    clRootElement.setAttribute("Dvendor", m_sDvendor);
                }
                if (! m_sDname.isEmpty())
                {
                    clRootElement.setAttribute("Dname",   m_sDname);
                }
                if (! m_sTcompiler.isEmpty())
                {
                    clRootElement.setAttribute("Tcompiler",   m_sTcompiler);
                }

                // Add Main Nodes
                addPackNodes(clXmlFileManage);
                // Together with addPackNodes above, this call order fixes the order of root
                // children in the output: vendor, name, description, url, releases, keywords,
                // taxonomy, repository, dominate, requirements, apis, generators, devices, boards,
                // conditions, components, examples. Each writer adds nothing when its list is
                // empty or its object is null, and iTypeCreate only reaches the boards writer.
                addReleasesNode(clXmlFileManage);
                addKeywordsNode(clXmlFileManage);
                addTaxonomyNode(clXmlFileManage);
                addRepositoryNode(clXmlFileManage);
                addDominateNode(clXmlFileManage);
                addRequirementsNode(clXmlFileManage);
                addApisNode(clXmlFileManage);
                addGeneratorsNode(clXmlFileManage);
                addDevicesNode(clXmlFileManage);
                addBoardsNode(clXmlFileManage, iTypeCreate);
                addConditionsNode(clXmlFileManage);
                addComponentsNode(clXmlFileManage);
                addExamplesNode(clXmlFileManage);

                // Save Root Element
                clXmlFileManage.saveRoot();

                // Save Pdsc
                bRet = clXmlFileManage.closeXml();
            }
        }

        // False for a null or empty path or a failed createXml; otherwise the result of closeXml.
        return bRet;
    }

    /**
     * Uses PackXsdList.MX_SUPPORTED as the schema version; see the two-argument form.
     */
    public boolean checkPdscSchema(String pdscFilename)
    {
        return checkPdscSchema(pdscFilename, PackXsdList.MX_SUPPORTED);
    }
    
    /**
     * Each call replaces pdscShemaChecker with a new checker for the given schema version, so
     * getPdscCheckerResult afterwards describes this check only. The initial true is always
     * overwritten by the checker's answer.
     */
    public boolean checkPdscSchema(String pdscFilename, PackXsdList packXsdVersion)
    {
        boolean result = true;
        
        pdscShemaChecker = new PdscShemaChecker(packXsdVersion);
        result = pdscShemaChecker.checkPdscShema(pdscFilename);
        
        return result;
    }
    
    /**
     * Wraps the checker from the last checkPdscSchema call. If none has run, a default-constructed
     * checker is created and kept, so the result comes from a checker that has not checked any
     * file.
     */
    public PdscSchemaCheckerResult getPdscCheckerResult()
    {
        if (pdscShemaChecker == null)
            pdscShemaChecker = new PdscShemaChecker();
        
        return new PdscSchemaCheckerResult(pdscShemaChecker);
    }
    
    /**
     * Uses PackXsdList.LATEST as the upper limit.
     */
    public boolean isSchemaVersionSupported()
    {
        return isSchemaVersionSupported(PackXsdList.LATEST);
    }
    
    /**
     * Works on the schemaVersion attribute stored by readFile, not on a file, so readFile must run
     * first; an empty stored value or one with no match yields false. The version is normalized to
     * three parts, parsed with semver4j and accepted when it is not greater than the limit, so an
     * equal version passes.
     */
    public boolean isSchemaVersionSupported(PackXsdList maxXsdVersion)
    {
        boolean checkResult = false;
        String schemaVersion = m_sSchemaVersion;
        if (!schemaVersion.isEmpty())
        {
            try
            {
                Pattern pattern = Pattern.compile(SCHEMA_VERSION_PATTERN);
                Matcher matcher = pattern.matcher(schemaVersion);
                if (matcher.find())
                {
                    String parsedVersion;
                    // semver4j's default strict parsing needs major.minor.patch, so a two-part
                    // version gets ".0" appended: "1.4" becomes "1.4.0", while "1.4.2" is kept.
                    // Against a limit of "1.7.2", "1.4.0" passes and "1.8.0" fails.
                    if (matcher.group(1) != null && !matcher.group(1).isEmpty())
                    {
                        parsedVersion = matcher.group(0);
                    }
                    else
                    {
                        parsedVersion = matcher.group(0)+".0"; 
                    }
                    Semver pdscSchemaVersion = new Semver(parsedVersion);

                    Semver maxVersion = new Semver(maxXsdVersion.getSchemaVersion());

                    if (!pdscSchemaVersion.isGreaterThan(maxVersion))
                    {
                        checkResult = true;
                    }
                }
            }
            catch (Exception ex)
            {
                checkResult = false;
            }
        }

        return checkResult;
    }
    
    /*************************************
     * 
     * GETTERS
     * 
     *************************************/
    public String getSchemaVersion()
    {
        return m_sSchemaVersion;
    }

    public String getPackVendor()
    {
        return m_sPackVendor;
    }

    public String getPackLicense()
    {
        return m_sLicense;
    }

    public void setPackVendor(String sPackVendorName)
    {
        m_sPackVendor = sPackVendorName;
    }

    public String getPackName()
    {
        return m_sPackName;
    }

    public void setPackName(String sPackName)
    {
        m_sPackName = sPackName;
    }

    public String getPackDescription()
    {
        return m_sPackDescription;
    }

    public void setPackDescription(String sPackDescription)
    {
        m_sPackDescription = sPackDescription;
    }

    public String getPackUrl()
    {
        return m_sPackUrl;
    }

    /**
     * Ensures a trailing slash so file names can be appended directly: "packs" becomes "packs/",
     * "packs/" is unchanged and an empty URL stays empty. The argument must not be null, since
     * isEmpty is called on it. readFileInformations also routes the url element through here, so
     * loaded URLs are normalized the same way.
     */
    public void setPackUrl(String sPackUrl)
    {
        m_sPackUrl = sPackUrl;
        if ((! m_sPackUrl.isEmpty()) && (! m_sPackUrl.endsWith("/")))
        {
            m_sPackUrl = (m_sPackUrl + "/");
        }
    }

    public List<Release> getReleaseList()
    {
        return m_clReleasesList;
    }

    /**
     * Treats the first list entry as the latest, which after readFile is the first compliant
     * release element in document order; no sorting is done. Returns null for an empty list,
     * whereas getLatestReleaseVersion returns "".
     */
    public Release getLatestRelease()
    {
        if (! m_clReleasesList.isEmpty())
        {
            return m_clReleasesList.get(0);
        }

        return null;
    }

    public String getLatestReleaseVersion()
    {
        if (! m_clReleasesList.isEmpty())
        {
            return m_clReleasesList.get(0).getVersion();
        }

        return "";
    }

    /**
     * Maps the five root attribute names onto their fields; any other name returns "". A null name
     * throws NullPointerException, as a switch on a null String does.
     */
    public String getAttribute(String sAttributeName)
    {
        String sValue = "";
        switch (sAttributeName)
        {
            case "schemaVersion":
            {
                sValue = m_sSchemaVersion;
                break;
            }

            case "Dcore":
            {
                sValue = m_sDcore;
                break;
            }

            case "Dvendor":
            {
                sValue = m_sDvendor;
                break;
            }

            case "Dname":
            {
                sValue = m_sDname;
                break;
            }

            case "Tcompiler":
            {
                sValue = m_sTcompiler;
                break;
            }
        }

        return sValue;
    }

    public String getPackDname()
    {
        return m_sDname;
    }

    public void setPackDname(String sPackDname)
    {
        m_sDname = sPackDname;
    }

    public String getPackDcore()
    {
        return m_sDcore;
    }

    public void setPackDcore(String sPackDcore)
    {
        m_sDcore = sPackDcore;
    }

    public String getPackDvendor()
    {
        return m_sDvendor;
    }

    public void setPackDvendor(String sPackDvendor)
    {
        m_sDvendor = sPackDvendor;
    }

    public String getPackTcompiler()
    {
        return m_sTcompiler;
    }

    public void setPackTcompiler(String sPackTcompiler)
    {
        m_sTcompiler = sPackTcompiler;
    }

    /**
     * True only when a dominate element was read during the last readFile, since getDominate is
     * the only place in this class that assigns a non-null value.
     */
    public boolean isDominating() {
        return dominate != null;
    }

    public String getDominateInfo() {
        String info;

        if (dominate != null) {
            info = dominate.getInfo();
        }
        else {
            info = "";
        }

        return info;
    }

    /**
     * Same rule as for dominate: repository is non-null only after a file with a repository
     * element was read, and the two getters below return "" otherwise.
     */
    public boolean isRepositoryDefined() {
        return repository != null;
    }

    public String getRepositoryType() {
        String repoType = "";

        if (repository != null) {
            repoType = repository.getType();
        }

        return repoType;
    }

    public String getRepositoryUri() {
        String repoUri = "";

        if (repository != null) {
            repoUri = repository.getRepositoryUri();
        }

        return repoUri;
    }

    /**
     * When no requirements element was read, a fresh empty list is returned on each call, so
     * adding to it has no effect on this object.
     */
    public List<com.st.components.pdscmanager.xml.requirements.Package> getRequiredPackagesList() {
        List<com.st.components.pdscmanager.xml.requirements.Package> requiredPacksList;

        if (requirements != null) {
            requiredPacksList = requirements.getPackagesList();
        }
        else {
            requiredPacksList = new ArrayList<>();
        }

        return requiredPacksList;
    }

    /**
     * Collects base releases, those whose version ends in ".0", in list order. A version starting
     * with "0." is taken only when nothing was collected before it, so [1.2.0, 1.1.3, 1.1.0,
     * 0.9.0] gives [1.2.0, 1.1.0] while [0.3.0, 0.2.0] gives [0.3.0]. An empty release list gives
     * an empty result.
     */
    public List<Release> getReleaseBaseList()
    {
        List<Release> clReleaseList = new ArrayList<>();
        if (! m_clReleasesList.isEmpty())
        {
            String sVersion;
            boolean bStartWith0;
            for (Release clRelease : m_clReleasesList)
            {
                sVersion = clRelease.getVersion();
                if (sVersion.endsWith(".0"))
                {
                    bStartWith0 = sVersion.startsWith("0.");
                    if ((! bStartWith0) || (bStartWith0 && clReleaseList.isEmpty()))
                    {
                        clReleaseList.add(clRelease);
                    }
                }
            }

            // Fallback for a lone release with no ".0" version: a new Release is built from its
            // version with the last component replaced by 0, e.g. "1.4.2" yields a synthetic
            // "1.4.0" not present in m_clReleasesList. With two or more releases and no base
            // version the result stays empty.
            if ((clReleaseList.isEmpty()) && (m_clReleasesList.size() == 1))
            {
                sVersion = m_clReleasesList.get(0).getVersion();
                sVersion = (sVersion.substring(0, sVersion.lastIndexOf(".")) + ".0");
                clReleaseList.add(new Release(sVersion));
            }
        }

        return clReleaseList;
    }

    /**
     * Returns the releases that share the base's major.minor prefix and do not end in ".0". For
     * base "1.1.0" the prefix is "1.1", so "1.1.3" matches while "1.10.2" (prefix "1.10") and
     * "1.1.0" do not. A base not ending in ".0" gives an empty list, and clReleaseBase must not be
     * null.
     */
    public List<Release> getReleasePatchList(Release clReleaseBase)
    {
        List<Release> clPatchList = new ArrayList<>();
        String sBaseVersion = clReleaseBase.getVersion();
        if ((! m_clReleasesList.isEmpty()) && (sBaseVersion.endsWith(".0")))
        {
            sBaseVersion = sBaseVersion.substring(0, sBaseVersion.lastIndexOf("."));
            for(Release clRelease : m_clReleasesList)
            {
                String sPatchVersion = clRelease.getVersion();
                if (! sPatchVersion.endsWith(".0"))
                {
                    sPatchVersion = sPatchVersion.substring(0, sPatchVersion.lastIndexOf("."));
                    if (sBaseVersion.equals(sPatchVersion))
                    {
                        clPatchList.add(clRelease);
                    }
                }
            }
        }

        return clPatchList;
    }

    /**
     * Stores the caller's list itself, not a copy; a later readFile empties it in place through
     * clearParameters. The other set*List methods below follow the same rule.
     */
    public void setReleaseList(List<Release> clReleaseList)
    {
        m_clReleasesList = clReleaseList;
    }

    /**
     * Appends to the current list, which may be a list a caller handed in through setReleaseList.
     * The other addTo*List methods behave the same way for their lists.
     */
    public void addToReleaseList(List<Release> clReleaseList)
    {
        m_clReleasesList.addAll(clReleaseList);
    }

    public List<String> getKeywordList()
    {
        return m_sKeywordList;
    }

    /**
     * Builds a string of ';'-terminated entries from keywords that are exactly seven characters
     * long and begin with the five-character prefix tested, keeping the two characters after it:
     * that prefix followed by "F4" contributes "F4;". Duplicates are kept, and no matching keyword
     * gives "".
     */
    public String searchKeywordFamily()
    {
        String sFamilies = "";
        for(String sKeyword : m_sKeywordList)
        {
            if ((sKeyword.length() == 7) && (sKeyword.startsWith("STM32")))
            {
                sFamilies += (sKeyword.substring(5) + ";");
            }
        }
        return sFamilies;
    }

    public void setKeywordList(List<String> sKeywordList)
    {
        m_sKeywordList = sKeywordList;
    }

    public void addToKeywordList(List<String> sKeywordList)
    {
        m_sKeywordList.addAll(sKeywordList);
    }

    /**
     * Adds only a non-null keyword not already present and reports whether the list grew.
     * getKeywords adds keywords read from a file without this duplicate check, so a loaded list
     * can still hold duplicates.
     */
    public boolean addKeyword(String keyword){
        boolean added = false;

        if (keyword != null && m_sKeywordList != null) {
            if (!m_sKeywordList.contains(keyword)) {
                added = m_sKeywordList.add(keyword);
            }
        }

        return added;
    }

    /**
     * Exact, case-sensitive match through List.contains; a null keyword gives false.
     */
    public boolean isKewordDefined(String keyword){
        boolean defined = false;

        if (keyword != null && m_sKeywordList != null) {
            defined = m_sKeywordList.contains(keyword);
        }

        return defined;
    }

    public List<Description> getTaxonomyDescriptionList()
    {
        return m_clTaxonomyDescriptionList;
    }

    public void setTaxonomyDescriptionList(List<Description> clDescriptionList)
    {
        m_clTaxonomyDescriptionList = clDescriptionList;
    }

    public void addToTaxonomyDescriptionList(List<Description> clDescriptionList)
    {
        m_clTaxonomyDescriptionList.addAll(clDescriptionList);
    }

    public List<Board> getBoardList()
    {
        return m_clBoardsList;
    }

    public void setBoardList(List<Board> clBoardList)
    {
        m_clBoardsList = clBoardList;
    }

    public void addToBoardList(List<Board> clBoardList)
    {
        m_clBoardsList.addAll(clBoardList);
    }

    public List<Device> getDeviceList()
    {
        return m_clDevicesList;
    }

    public void setDeviceList(List<Device> clDeviceList)
    {
        m_clDevicesList = clDeviceList;
    }

    public void addToDeviceList(List<Device> clDeviceList)
    {
        m_clDevicesList.addAll(clDeviceList);
    }

    public List<Condition> getConditionList()
    {
        return m_clConditionsList;
    }

    public void setConditionList(List<Condition> clConditionList)
    {
        m_clConditionsList = clConditionList;
    }

    public void addToConditionList(List<Condition> clConditionList)
    {
        m_clConditionsList.addAll(clConditionList);
    }

    public List<Bundle> getBundleList()
    {
        return m_clBundlesList;
    }

    public void setBundleList(List<Bundle> clBundleList)
    {
        m_clBundlesList = clBundleList;
    }

    public void addToBundleList(List<Bundle> clBundleList)
    {
        m_clBundlesList.addAll(clBundleList);
    }

    /**
     * With bIncludeBundles and at least one bundle, returns a new list of the top-level components
     * followed by each bundle's components in bundle order, so changes to it do not reach this
     * object. Otherwise the stored list itself is returned, and edits by the caller change what
     * createFile writes.
     */
    public List<Component> getComponentList(boolean bIncludeBundles)
    {
        if ((bIncludeBundles) && (! m_clBundlesList.isEmpty()))
        {
            List<Component> clComponentList = new ArrayList<>();
            clComponentList.addAll(m_clComponentsList);
            for(Bundle clBundle : m_clBundlesList)
            {
                clComponentList.addAll(clBundle.getComponentList());
            }
            return clComponentList;
        }
        else
        {
            return m_clComponentsList;
        }
    }

    public void setComponentList(List<Component> clComponentList)
    {
        m_clComponentsList = clComponentList;
    }

    public void addToComponentList(List<Component> clComponentList)
    {
        m_clComponentsList.addAll(clComponentList);
    }

    public List<Api> getApiList()
    {
        return m_clApisList;
    }

    public void setApiList(List<Api> clApiList)
    {
        m_clApisList = clApiList;
    }

    public void addToApiList(List<Api> clApiList)
    {
        m_clApisList.addAll(clApiList);
    }

    public List<Generator> getGeneratorList()
    {
        return m_clGeneratorsList;
    }

    public void setGeneratorList(List<Generator> clGeneratorList)
    {
        m_clGeneratorsList = clGeneratorList;
    }

    public void addToGeneratorList(List<Generator> clGeneratorList)
    {
        m_clGeneratorsList.addAll(clGeneratorList);
    }

    /*************************************
     * 
     * PRIVATE Methods
     * 
     *************************************/
    private void clearParameters()
    {
        // Clears lists in place rather than replacing them, so any list handed out by a getter or
        // passed to a setter is emptied too. Scalar fields and m_sComponentsGenerator are not
        // touched here; readFile resets the scalars itself.
        m_sKeywordList.clear();
        m_clReleasesList.clear();
        m_clBoardsList.clear();
        m_clDevicesList.clear();
        m_clConditionsList.clear();
        m_clBundlesList.clear();
        m_clComponentsList.clear();
        m_clApisList.clear();
        m_clGeneratorsList.clear();
        m_clExamplesList.clear();
        m_clTaxonomyDescriptionList.clear();

        requirements = null;
        repository = null;
        dominate = null;
    }

    /**
     * Unlike the section writers, this has no emptiness check: vendor, name, description and url
     * elements are always appended, even with empty text. createFile calls it before the other
     * writers, so these are the first children of the root.
     */
    private void addPackNodes(XmlFileManage clXmlFileManage)
    {
        Document clDocument = clXmlFileManage.getDocument();
        Element  clNodeElement = clXmlFileManage.getRoot();

        Node clNode = clDocument.createElement("vendor");
        clNode.setTextContent(m_sPackVendor);
        clNodeElement.appendChild(clNode);

        clNode = clDocument.createElement("name");
        clNode.setTextContent(m_sPackName);
        clNodeElement.appendChild(clNode);

        clNode = clDocument.createElement("description");
        clNode.setTextContent(m_sPackDescription);
        clNodeElement.appendChild(clNode);

        clNode = clDocument.createElement("url");
        clNode.setTextContent(m_sPackUrl);
        clNodeElement.appendChild(clNode);
    }

    /**
     * Each list section writer follows the same pattern: skip when the list is empty, otherwise
     * build a wrapper element, append one element per item produced by that item's addNode, then
     * attach the wrapper to the root. Items are written in list order, so after readFile the
     * loaded items keep their file order.
     */
    private void addReleasesNode(XmlFileManage clXmlFileManage)
    {
        if ( m_clReleasesList.size() != 0)
        {
            Document clDocument = clXmlFileManage.getDocument();
            
            // Create Releases Node
            Element clNodeElement = clDocument.createElement("releases");
            for(Release clRelease : m_clReleasesList)
            {
                // Add One Release Node
                clNodeElement.appendChild(clRelease.addNode(clDocument));
            }
            
            // Add All Releases Node
            clXmlFileManage.getRoot().appendChild(clNodeElement);
        }
    }
    
    /**
     * Each keyword becomes its own keyword element with the string as text content; duplicates are
     * written as often as they occur.
     */
    private void addKeywordsNode(XmlFileManage clXmlFileManage)
    {
        if (m_sKeywordList.size() != 0)
        {
            Document clDocument = clXmlFileManage.getDocument();
            Node clNode = clDocument.createElement("keywords");
            Node clSubNode;
            
            for (String sKeyword : m_sKeywordList)
            {
                clSubNode = clDocument.createElement("keyword");
                clSubNode.setTextContent(sKeyword);
                clNode.appendChild(clSubNode);
            }
            
            clXmlFileManage.getRoot().appendChild(clNode);
        }
    }
    
    /**
     * Each Description writes its own element through addNode; only descriptions that passed
     * isCompliant on load are present.
     */
    private void addTaxonomyNode(XmlFileManage clXmlFileManage)
    {
        if (m_clTaxonomyDescriptionList.size() != 0)
        {
            Document clDocument = clXmlFileManage.getDocument();
            Node clNode = clDocument.createElement("taxonomy");
            
            for (Description clDescription : m_clTaxonomyDescriptionList)
            {
                // Create Taxonomy Node
                clNode.appendChild(clDescription.addNode(clDocument));
            }
            
            // Add All Taxonomy Node
            clXmlFileManage.getRoot().appendChild(clNode);
        }
    }

    /**
     * iTypePdsc from createFile is forwarded to every Board.addNode. Entries loaded from kit
     * elements share this list, so they are also written under the boards element.
     */
    private void addBoardsNode(XmlFileManage clXmlFileManage, int iTypePdsc)
    {
        if (m_clBoardsList.size() != 0)
        {
            // Create Boards Node
            Document clDocument = clXmlFileManage.getDocument();
            Node clNode = clDocument.createElement("boards");
            
            for (Board clBoard : m_clBoardsList)
            {
                // Add One Board Node
                clNode.appendChild(clBoard.addNode(clDocument, iTypePdsc));
            }
            
            // Add All Boards Node
            clXmlFileManage.getRoot().appendChild(clNode);
        }
    }
    
    /**
     * Device items come from family elements on read and are written back through Device.addNode
     * under a devices element.
     */
    private void addDevicesNode(XmlFileManage clXmlFileManage)
    {
        if (m_clDevicesList.size() != 0)
        {
            // Create Devices Node
            Document clDocument = clXmlFileManage.getDocument();
            Node clNode = clDocument.createElement("devices");
            
            for (Device clFamily : m_clDevicesList)
            {
                // Add One Family Node
                clNode.appendChild(clFamily.addNode(clDocument));
            }
            
            // Add All Families Node
            clXmlFileManage.getRoot().appendChild(clNode);
        }
    }

    private void addConditionsNode(XmlFileManage clXmlFileManage)
    {
        if (m_clConditionsList.size() != 0)
        {
            // Create Conditions Node
            Document clDocument = clXmlFileManage.getDocument();
            Node clNode = clDocument.createElement("conditions");
            
            for (Condition condition : m_clConditionsList)
            {
                // Add One Condition Node
                clNode.appendChild(condition.addNode(clDocument));
            }
            
            // Add All Condition Node
            clXmlFileManage.getRoot().appendChild(clNode);
        }
    }
    
    /**
     * Appended only when a requirements element was present on the last read; the object writes
     * its own element.
     */
    private void addRequirementsNode(XmlFileManage xmlFileManage)
    {
        if (requirements != null) {
            Document document = xmlFileManage.getDocument();

            xmlFileManage.getRoot().appendChild(requirements.addNode(document));
        }
    }
    
    /**
     * Appended only when a dominate element was present on the last read.
     */
    private void addDominateNode(XmlFileManage xmlFileManage)
    {
        if (dominate != null) {
            Document document = xmlFileManage.getDocument();

            xmlFileManage.getRoot().appendChild(dominate.addNode(document));
        }
    }
    
    /**
     * Appended only when a repository element was present on the last read.
     */
    private void addRepositoryNode(XmlFileManage xmlFileManage)
    {
        if (repository != null) {
            Document document = xmlFileManage.getDocument();

            xmlFileManage.getRoot().appendChild(repository.addNode(document));
        }
    }
    
    /**
     * Written when there is at least one component or bundle. Top-level components come first,
     * then bundles, both given the current pack vendor, and false is passed to Component.addNode
     * for the top-level entries.
     */
    private void addComponentsNode(XmlFileManage clXmlFileManage)
    {
        if ((m_clComponentsList.size() != 0) || (m_clBundlesList.size() != 0))
        {
            // Create Components Node
            Document clDocument = clXmlFileManage.getDocument();
            Element  clNodeElement = clDocument.createElement("components");
            if (! m_sComponentsGenerator.isEmpty())
            {
                clNodeElement.setAttribute("generator", m_sComponentsGenerator);
            }
            
            for (Component clComponent : m_clComponentsList)
            {
                // Add One Component Node
                clNodeElement.appendChild(clComponent.addNode(clDocument, false, m_sPackVendor));
            }
            
            for (Bundle clBundle : m_clBundlesList)
            {
                // Add One Bundle Node
                clNodeElement.appendChild(clBundle.addNode(clDocument, m_sPackVendor));
            }
            
            // Add All Components Node
            clXmlFileManage.getRoot().appendChild(clNodeElement);
        }
    }
    
    /**
     * m_clExamplesList is filled only by getExamples during readFile, so examples written here are
     * those loaded from the last file.
     */
    private void addExamplesNode(XmlFileManage clXmlFileManage)
    {
        if (m_clExamplesList.size() != 0)
        {
            // Create Examples Node
            Document clDocument = clXmlFileManage.getDocument();
            Element  clNodeElement = clDocument.createElement("examples");
            
            for (Example clExample : m_clExamplesList)
            {
                // Add One Example Node
                clNodeElement.appendChild(clExample.addNode(clDocument));
            }
            
            // Add All Examples Node
            clXmlFileManage.getRoot().appendChild(clNodeElement);
        }
    }

    /**
     * Only apis that passed isCompliant on load are written, each through its own addNode.
     */
    private void addApisNode(XmlFileManage clXmlFileManage)
    {
        if (m_clApisList.size() != 0)
        {
            // Create Apis Node
            Document clDocument = clXmlFileManage.getDocument();
            Element  clNodeElement = clDocument.createElement("apis");
            
            for (Api clApi : m_clApisList)
            {
                // Add One Api Node
                clNodeElement.appendChild(clApi.addNode(clDocument));
            }
            
            // Add All Apis Node
            clXmlFileManage.getRoot().appendChild(clNodeElement);
        }
    }
    
    /**
     * Only generators that passed isCompliant on load are written, each through its own addNode.
     */
    private void addGeneratorsNode(XmlFileManage clXmlFileManage)
    {
        if (m_clGeneratorsList.size() != 0)
        {
            // Create Generators Node
            Document clDocument = clXmlFileManage.getDocument();
            Element  clNodeElement = clDocument.createElement("generators");
            
            for (Generator clGenerator : m_clGeneratorsList)
            {
                // Add One Generator Node
                clNodeElement.appendChild(clGenerator.addNode(clDocument));
            }
            
            // Add All Generators Node
            clXmlFileManage.getRoot().appendChild(clNodeElement);
        }
    }

    /**
     * Visits each element named package in the document, nested ones included, in document order,
     * because getElementsByTagName searches all descendants. A later match overwrites scalar
     * fields set by an earlier one and appends to the lists. bJobFinish stays false, so both loops
     * run to the end, and the method returns true whatever it found.
     */
    private boolean readFileInformations(Document clDocument)
    {
        boolean bJobFinish = false;
        int iIndex = 0;
        
        NodeList clRootNodeList = clDocument.getElementsByTagName("package");
        while ((iIndex < clRootNodeList.getLength()) && (! bJobFinish))
        {
            Node clNode = clRootNodeList.item(iIndex++);
            // Each root attribute is copied only when present, so a missing one keeps the "" set
            // by readFile.
            NamedNodeMap clNodeMap = clNode.getAttributes();
            if (clNodeMap.getNamedItem("schemaVersion") != null)
            {
                m_sSchemaVersion = clNodeMap.getNamedItem("schemaVersion").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Dcore") != null)
            {
                m_sDcore = clNodeMap.getNamedItem("Dcore").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Dvendor") != null)
            {
                m_sDvendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Dname") != null)
            {
                m_sDname = clNodeMap.getNamedItem("Dname").getNodeValue();
            }
            if (clNodeMap.getNamedItem("Tcompiler") != null)
            {
                m_sTcompiler = clNodeMap.getNamedItem("Tcompiler").getNodeValue();
            }
            
            NodeList clNodeList = clNode.getChildNodes();
            int iCount = 0;
            // Child nodes include text and comment nodes, whose names such as #text fall through
            // to the default branch; only the element names listed here are handled and any other
            // element is ignored.
            while ((iCount < clNodeList.getLength()) && (! bJobFinish))
            {
                Node clSubNode = clNodeList.item(iCount++);
                switch (clSubNode.getNodeName())
                {
                    case "vendor" :
                        // Read Pack Vendor
                        m_sPackVendor = clSubNode.getTextContent();
                        break;

                    case "name" :
                        // Read Pack Name
                        m_sPackName = clSubNode.getTextContent();
                        break;
                        
                    case "description" :
                        // Read Pack Description
                        m_sPackDescription = clSubNode.getTextContent();
                        break;
                        
                    case "license" :
                        // Read Pack License
                        m_sLicense = clSubNode.getTextContent();
                        break;
                        
                    // Routed through setPackUrl so the stored URL gets a trailing slash.
                    case "url" :
                        // Read Pack Url
                        setPackUrl(clSubNode.getTextContent());
                        break;
                        
                    case "releases" :
                        // Read Releases Node
                        getReleases(clSubNode);
                        break;
                        
                    case "requirements":
                        // Read Requirements Node
                        getRequirements(clSubNode);
                        break;

                    case "repository":
                        // Read Repository Node
                        getRepository(clSubNode);
                        break;

                    case "dominate":
                        // Read Dominate Node
                        getDominate(clSubNode);
                        break;

                    case "keywords" :
                        // Read Keywords Node
                        getKeywords(clSubNode);
                        break;

                    case "taxonomy" :
                        // Read Taxonomy Node
                        getTaxonomy(clSubNode);
                        break;

                    // Boards, kits, devices, conditions, components, apis, generators and examples
                    // check m_iTypePdscRead inside their reader, so a cleared bit skips the whole
                    // element while the cases above it are always read.
                    case "boards" :
                        // Read Boards Node
                        getBoards(clSubNode);
                        break;

                    case "kits" :
                        // Read Kits Node
                        getKits(clSubNode);
                        break;

                    case "devices" :
                        // Read Devices Node
                        getDevices(clSubNode);
                        break;

                    case "conditions" :
                        // Read Conditions Node
                        getConditions(clSubNode);
                        break;
                        
                    // Components and bundles are built with m_sPackVendor as it stands at this
                    // point, so the vendor element must come before components in the file for
                    // them to receive it; otherwise they get the "" set by readFile.
                    case "components" :
                        getComponents(clSubNode);
                        break;

                    case "apis" :
                        getApis(clSubNode);
                        break;

                    case "generators" :
                        getGenerators(clSubNode);
                        break;

                    case "examples" :
                        getExamples(clSubNode);
                        break;
                        
                    default :
                        break;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Only release children are considered, and a Release failing isCompliant is dropped silently.
     * Entries are appended in document order, which getLatestRelease relies on.
     */
    private void getReleases(Node clNode)
    {
        Node clSubNode;
        
        // Read Release Nodes One by One
        NodeList clSubNodeList = clNode.getChildNodes();
        for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
        {
            clSubNode = clSubNodeList.item(iCount);
            if (clSubNode.getNodeName().equals("release"))
            {
                // Read Release
                Release clRelease = new Release(clSubNode);
                if (clRelease.isCompliant())
                {
                    m_clReleasesList.add(clRelease);
                }
            }
        }
    }

    /**
     * Each occurrence replaces any earlier object, so only the last requirements element in the
     * document is kept; getDominate and getRepository below do the same.
     */
    private void getRequirements(Node requirementsNode) {
        requirements = new Requirements(requirementsNode);
    }

    private void getDominate(Node dominateNode) {
        dominate = new Dominate(dominateNode);
    }

    private void getRepository(Node repositoryNode) {
        repository = new Repository(repositoryNode);
    }

    /**
     * Text content is added unchanged, with no trimming and no duplicate check.
     */
    private void getKeywords(Node clNode)
    {
        Node clSubNode;
        
        // Read Keywords Nodes One by One
        NodeList clSubNodeList = clNode.getChildNodes();
        for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
        {
            clSubNode = clSubNodeList.item(iCount);
            if (clSubNode.getNodeName().equals("keyword"))
            {
                // Read Keyword and Add Keyword
                m_sKeywordList.add(clSubNode.getTextContent());
            }
        }
    }

    /**
     * Only description children are parsed, and a Description failing isCompliant is dropped.
     */
    private void getTaxonomy(Node clNode)
    {
        Node clSubNode;
        
        // Read TaxonomyNodes One by One
        NodeList clSubNodeList = clNode.getChildNodes();
        for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
        {
            clSubNode = clSubNodeList.item(iCount);
            if (clSubNode.getNodeName().equals("description"))
            {
                // Read Taxonomy and Add Taxonomy
                Description clTaxonomy = new Description(clSubNode);
                if (clTaxonomy.isCompliant())
                {
                    m_clTaxonomyDescriptionList.add(clTaxonomy);
                }
            }
        }
    }
    
    private void getBoards(Node clNode)
    {
        // Runs only when bit 4 of the read mask is set; board children become Board objects and
        // only compliant ones are kept.
        if ((m_iTypePdscRead & 4) == 4)
        {
            Node clSubNode;
            
            // Read Board Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("board"))
                {
                    // Read Board and Add Board
                    Board clBoard = new Board(clSubNode);
                    if (clBoard.isCompliant())
                    {
                        m_clBoardsList.add(clBoard);
                    }
                }
            }
        }
    }

    private void getKits(Node clNode)
    {
        // Gated by bit 0x200. Kit children are parsed with the same Board constructor and land in
        // m_clBoardsList, so createFile writes them back under a boards element.
        if ((m_iTypePdscRead & 0x200) == 0x200)
        {
            Node clSubNode;
            
            // Read Kit Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("kit"))
                {
                    // Read Board and Add Board
                    Board clBoard = new Board(clSubNode);
                    if (clBoard.isCompliant())
                    {
                        m_clBoardsList.add(clBoard);
                    }
                }
            }
        }
    }

    private void getDevices(Node clNode)
    {
        // Gated by bit 8; only family children are parsed, each into a Device.
        if ((m_iTypePdscRead & 8) == 8)
        {
            Node clSubNode;
            
            // Read Family Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("family"))
                {
                    // Read Family and Add Family
                    Device clFamily = new Device(clSubNode);
                    if (clFamily.isCompliant())
                    {
                        m_clDevicesList.add(clFamily);
                    }
                }
            }
        }
    }

    private void getConditions(Node clNode)
    {
        // Gated by bit 0x10; only compliant condition children are kept.
        if ((m_iTypePdscRead & 0x10) == 0x10)
        {
            Node clSubNode;
            
            // Read Condition Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("condition"))
                {
                    // Read Condition and Add Condition
                    Condition clCondition = new Condition(clSubNode);
                    if (clCondition.isCompliant())
                    {
                        m_clConditionsList.add(clCondition);
                    }
                }
            }
        }
    }
    
    private void getComponents(Node clNode)
    {
        // Gated by bit 0x20; the generator attribute is also taken only when this bit is set.
        if ((m_iTypePdscRead & 0x20) == 0x20)
        {
            Node clSubNode;
            NamedNodeMap clNodeMap = clNode.getAttributes();
            if (clNodeMap.getNamedItem("generator") != null)
            {
                m_sComponentsGenerator = clNodeMap.getNamedItem("generator").getNodeValue();
            }
            
            // Read Component Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                // Both component and bundle children are read, each with the current pack vendor,
                // and any other child is ignored.
                switch (clSubNode.getNodeName())
                {
                    case "component" :
                        // Read Component and Add Component
                        Component clComponent = new Component(clSubNode, m_sPackVendor);
                        if (clComponent.isCompliant())
                        {
                            m_clComponentsList.add(clComponent);
                        }
                        break;
                        
                    case "bundle" :
                        Bundle clBundle = new Bundle(clSubNode, m_sPackVendor);
                        if (clBundle.isCompliant())
                        {
                            m_clBundlesList.add(clBundle);
                        }
                        break;
                        
                    default :
                        break;
                }
            }
        }
    }

    private void getApis(Node clNode)
    {
        // Gated by bit 0x40; only compliant api children are kept.
        if ((m_iTypePdscRead & 0x40) == 0x40)
        {
            Node clSubNode;
            
            // Read Api Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("api"))
                {
                    // Read Api and Add Api
                    Api clApi = new Api(clSubNode);
                    if (clApi.isCompliant())
                    {
                        m_clApisList.add(clApi);
                    }
                }
            }
        }
    }

    private void getGenerators(Node clNode)
    {
        // Gated by bit 0x80; only compliant generator children are kept.
        if ((m_iTypePdscRead & 0x80) == 0x80)
        {
            Node clSubNode;
            
            // Read Generator Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("generator"))
                {
                    // Read Generator and Add Generator
                    Generator clGenerator = new Generator(clSubNode);
                    if (clGenerator.isCompliant())
                    {
                        m_clGeneratorsList.add(clGenerator);
                    }
                }
            }
        }
    }

    private void getExamples(Node clNode)
    {
        // Gated by bit 0x100; only compliant example children are kept, and this is the only place
        // m_clExamplesList receives entries.
        if ((m_iTypePdscRead & 0x100) == 0x100)
        {
            Node clSubNode;
            
            // Read Example Nodes One by One
            NodeList clSubNodeList = clNode.getChildNodes();
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
            {
                clSubNode = clSubNodeList.item(iCount);
                if (clSubNode.getNodeName().equals("example"))
                {
                    // Read Example and Add Example
                    Example clExample = new Example(clSubNode);
                    if (clExample.isCompliant())
                    {
                        m_clExamplesList.add(clExample);
                    }
                }
            }
        }
    }
}
