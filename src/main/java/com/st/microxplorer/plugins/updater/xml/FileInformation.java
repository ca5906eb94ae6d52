package com.st.microxplorer.plugins.updater.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Description des fichiers de Mise à jour
*/
public class FileInformation implements UpdtXmlConstants {

	static final Logger log = Logger.getLogger(FileInformation.class.getName());

	protected String name = "";
	protected String size = "";
	protected String md5Value = "";
	
	/**
	 * Kept apart from name: version numbers are parsed from name, while local paths and server
	 * URLs use fileName or renameFileName.
	 */
	private String fileName = "";
	
	/** Computer Path : local folder of the file */
	private String computerPath = "";

	/** Server Address : Root Folder Address */
	private String serverUrl = ""; 

	/** Rename file name */
	private String renameFileName = "";

	/** Unzip Folder */
	private String unzipFolderName = "";

	/** Root Folder Name */
	private String rootFolderName = "";

	private boolean softwareFile = false;

	/** File Type */
	private int fileInfoType = 0;

	/** Download Status */
	private int downloadStatus = 0;
	
	/** Reference to dependency */
	private FileInformation dependencyFileInfo = null;
	private FileInformation childFileInfo = null;

	/** Download Mode */
	private int downloadMode = 0;

	protected String fileUrl = "";

	/**
 	* Constructeur : FileInformation
 	*/
	public FileInformation() {
	}

	/**
 	* Constructeur : FileInformation
 	* @param name nom du fichier
 	*/
	public FileInformation(String name) {
		this.name = name;
	}

	/**
 	* Constructeur : FileInformation
 	* @param name nom du fichier
	 * @param size taille du fichier
	 * @param md5Value valeur MD5
 	*/
	public FileInformation(String name, String size, String md5Value) {
		this.name = name;
		this.size = size;
		this.md5Value = md5Value;
	}

	/**
 	* setName : Permet d'enregistrer le nom du fichier
 	* @param name nom du fichier
 	*/
	public void setName(String name) {
		this.name = name;
	}

	/**
 	* getName : Permet d'obtenir le nom du fichier
 	*	@return Retourne name
 	*/
	public String getName() {
		return(name);
	}

	/**
 	* Permet d'extraire la version à partir du nom
 	*	@return Retourne la version
 	*/
	public String getVersion() {
		return (extractVersion(name));
	}

	/**
 	* Get Number : Retourne la version numérique contenue dans le nom
 	*	@return Retourne un long
 	*/
	public long getNumber() {
		return (extractNumber(name));
	}

	/**
 	* Set Size : permet d'enregistrer une taille de fichier
 	* @param fileSize taille sous forme de chaine
 	*/
	public void setSize(String fileSize) {
		size = fileSize;
	}
	/**
 	* Set Size : permet d'enregistrer une taille de fichier donnée en octets
 	* @param fileSize taille en octets
 	*/
	public void setSizeBytes(long fileSize) {
		// Zero or a negative byte count leaves the size empty.
		size = extractFileSize(fileSize);
	}

	/**
 	* get Size : Permet d'obtenir le String "size"
 	*	@return  Retourne String
 	*/
	public String getSize() {
		return (size);
	}
	/**
 	* get Size : Permet d'obtenir la taille en octets
 	*	@return  Retourne Float
 	*/
	public float getSizeBytes() {
		// Decimal units are assumed, and text without a unit is read as megabytes, so "12" gives
		// 12000000.
		return (extractFileSize(size));
	}

	/**
 	* SetMD5 : stock une chaine de caractère dans md5Value
 	* @param md5Value valeur MD5
 	*/
	public void setMD5(String md5Value) {
		this.md5Value = md5Value;
	}

	/**
 	* get MD5 : Retourne de MD5 String 
 	*	@return  Retourne MD5Value
 	*/
	public String getMD5() {
		return (md5Value);
	}

	/**
 	* SetFileUrl : Enregistre de FileUrl String 
 	* @param fileUrl url du fichier
 	*/
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
 	* Get FileUrl : Retourne de FileUrl String
 	*	@return  Retourne fileUrl
 	*/
	public String getFileUrl() {
		return(fileUrl);
	}

	/**
 	* setSoftwareFile : Enregistre d'un boolean dans softwareFile
	 * @param softwareFile
 	*/
	public void setSoftwareFile(boolean softwareFile) {
		this.softwareFile = softwareFile;
	}
	/**
 	* isSoftwareFile : Retourne l'information boolean 
 	*	@return Retourne boolean
 	*/
	public boolean isSoftwareFile() {
		return(softwareFile);
	}

	/**
 	* Get FileInfoType : Permet d'obtenir le fileInfotype
 	*	@return Retourne fileInfoType
 	*/
	public int getFileInfoType() {
		return fileInfoType;
	}

	/**
 	* SetFileInfoType: Permet d'enregistrer le fileInfoType
	 * @param  fileInfoType
 	*/
	public void setFileInfoType(int fileInfoType) {
		this.fileInfoType = fileInfoType;
	}

	/**
 	* setFileName :  Permet d'enregistrer un nom de fichier 
	 * @param  fileName 
 	*/
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
 	* getFileName : Permet d'obtenir le nom du fichier
 	*	@return Retourne String
 	*/
	public String getFileName() {
		return fileName;
	}

	/**
 	* setRenameFileName : Permet d'enregistrer un nom de fichier au choix
	 * @param  renameFileName
 	*/
	public void setRenameFileName(String renameFileName) {
		this.renameFileName = renameFileName;
	}
	/**
 	* getRenameFileName : Permet d'obtenir le nom du fichier modifiable
 	*	@return Retourne renameFileName
 	*/
	public String getRenameFileName() {
		return renameFileName;
	}

	/**
 	* setUnzipFolderName: Permet d'enregistrer le nom du dossier de décompression
	 * @param  unzipFolderName
 	*/
	public void setUnzipFolderName(String unzipFolderName) {
		this.unzipFolderName = unzipFolderName;
	}
	/**
 	* getUnzipFolderName :   Permet d'obtenir le nom du dossier de décompression
 	*	@return Retourne unzipFolderName
 	*/
	public String getUnzipFolderName() {
		return unzipFolderName;
	}

	/**
 	* getRootFolderName :Permet d'obtenir le nom du dossier racine
 	*	@return Retourne rootFolderName
 	*/
	public String getRootFolderName() {
		return(rootFolderName);
	}
	/**
 	* setRootFolderName : Permet d'enregistrer le nom du dossier racine
	 * @param  rootFolderName
 	*/
	public void setRootFolderName(String rootFolderName) {
		this.rootFolderName = rootFolderName;
	}

	/**
 	* setComputerPath : Permet d'enregistrer le path du computer
	 * @param computerPath
 	*/
	public void setComputerPath(String computerPath) {
		this.computerPath = computerPath;
	}
	/**
 	* getComputerPath : Permet d'obtenir le path du computer stocké
 	*	@return Retourne computerPath
 	*/
	public String getComputerPath() {
		return computerPath;
	}
	/**
 	* getComputerPathFileName : Permet d'obtenir le path
	 * complet du fichier ( Nom du dossier + nom de fichier)
 	*	@return Retourne pathFileName
 	*/
	public String getComputerPathFileName() {
		String sPathFileName = "";
		// A slash is always inserted, even when computerPath is empty or already ends with one.
		// renameFileName takes precedence over fileName when it is set.
		sPathFileName = computerPath+"/";
		if (!renameFileName.isEmpty()) {
			sPathFileName += renameFileName;
		} else {
			sPathFileName += fileName;
		}
		return(sPathFileName);
	}
	/**
 	* setServerUrl: Permet d'enregistrer un serveurUrl
	 * @param    serverUrl
 	*/
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
 	* getServerUrl: Permet d'obtenir le serveurUrl
 	*	@return Retourne serverUrl
 	*/
	public String getServerUrl() {
		return serverUrl;
	}
	/**
 	* getServerUrlFileName : Permet d'obtenir le path dans le serveur
 	*+ nom de fichier, ou fileUrl s'il est renseigné
 	*	@return Retourne UrlFileName
 	*/
	public String getServerUrlFileName() {
		String sUrlFileName = "";
		// A non-empty fileUrl overrides serverUrl and fileName entirely. Otherwise one slash is
		// added only when serverUrl lacks it, so "srv/dir" and "a.zip" give "srv/dir/a.zip".
		if (!fileUrl.isEmpty()) {
			sUrlFileName = fileUrl;
		} else {
			String sSeparator = "";
			if (!serverUrl.endsWith("/")) {
				sSeparator = "/";
			}
			sUrlFileName = serverUrl+sSeparator+fileName;
		}
		return(sUrlFileName);
	}

	/**
 	* setDownloadStatus:  Permet d'enregistrer un downloadstatus
 	* @param  downLoadStatus
 	*/
	public void setDownloadStatus(int downLoadStatus) {
		this.downloadStatus = downLoadStatus;
	}
	/**
 	* getDownloadStatus: Permet d'obtenir le downloadstatus
 	*	@return Retourne  downloadStatus
 	*/
	public int getDownloadStatus() {
		return downloadStatus;
	}

	/**
 	* setDependencyFileInfo: Permet d'enregistrer la dépendance
	 * @param  dependencyFileInfo 
 	*/
	public void setDependencyFileInfo(FileInformation dependencyFileInfo) {
		this.dependencyFileInfo = dependencyFileInfo;
	}
	/**
 	* getDependencyFileInfo: Permet d'obtenir la dépendance
 	*	@return Retourne dependencyFileInfo
 	*/
	public FileInformation getDependencyFileInfo() {
		return dependencyFileInfo;
	}

	/**
 	* setChildFileInfo: Permet d'enregistrer le fichier enfant
	 * @param  childFileInfo 
 	*/
	public void setChildFileInfo(FileInformation childFileInfo) {
		this.childFileInfo = childFileInfo;
	}
	/**
 	* getChildFileInfo: Permet d'obtenir le fichier enfant
 	*	@return Retourne childFileInfo
 	*/
	public FileInformation getChildFileInfo() {
		return childFileInfo;
	}

	/**
 	* Extraire une version à partir d'une chaine de caractère :
 	* la partie qui suit l'avant-avant-dernier point
	 * @param  stringVersion
 	*	@return Retourne la version
 	*/
	public static String extractVersion(String stringVersion) {
		String numericVersion = "";

		// Keeps the text after the third dot from the end, so "pack.name.1.2.3" gives "1.2.3".
		// With fewer than three dots, the whole string is returned.
		int index = stringVersion.lastIndexOf(".");
		if (index != -1) {
			index = stringVersion.lastIndexOf(".", index-1);
		}
		if (index != -1) {
			index = stringVersion.lastIndexOf(".", index-1);
		}
		if (index != -1) {
			numericVersion = stringVersion.substring(index+1);
		} else {
			numericVersion =  stringVersion;
		}

		return (numericVersion);
	}

	/**
 	* setDownloadMode :  Permet d'enregistrer un downloadmode
	 * @param downloadMode
 	*/
	public void setDownloadMode(int downloadMode) {
		this.downloadMode = downloadMode;
	}
	/**
 	* getDownloadMode :  Permet d'obtenir le downloadMode
 	*	@return Retourne downloadMode
 	*/
	public int getDownLoadMode() {
		return (downloadMode);
	}
	/**
 	* extractNumber :Retourne un nombre long  contenu dans une
 	* chaine de caractère ( probablement une version )
 	* 
 	* @param stringVersion
 	*	@return Retourne une version en numérique, -1 en cas d'erreur
 	*/
	public static long extractNumber(String stringVersion) {
		long version = 0L;
		Matcher matcher;
		Pattern pattern;
		String extension = "";

		try {
			// Only the last three dot-separated fields count, weighted major×10000000,
			// minor×100000 and patch×100, so "x.1.2.3" gives 10200300. A string without a dot
			// gives 0, and any parse failure, null included, gives -1.
			int startIndex = stringVersion.lastIndexOf(".");
			if (startIndex != -1) {
				String patchName = stringVersion.substring(startIndex+1);
				int stopIndex = startIndex;

				/** Check pre-release suffix */
				pattern = Pattern.compile("(.*)(-[ACDEFGHIJKLMNOPQ])(.*)");
				// Pre-release suffixes lower the patch value so they sort below the release: -A
				// and -C to -Q subtract 100, -B subtracts 60 and RC subtracts 30, then the
				// trailing number is added. "1.2.3-RC2" gives 10200272, against 10200300 for
				// "1.2.3".
				matcher = pattern.matcher(patchName);
				if (matcher.find()) {
					extension = matcher.group(2);
					version = -100;
				}
				else if (patchName.contains("-B")) {
					extension = "-B";
					version =  -60;
				}
				else if (patchName.contains("-RC")) {
					extension = "-RC";
					version =  -30;
				}
				else if (patchName.contains("RC")) {
					extension = "RC";
					version =  -30;
				}
				if (!extension.isEmpty()) {
					startIndex = patchName.indexOf(extension);
					// A -SNAPSHOT tag is removed only when it follows one of these suffixes.
					// Anywhere else the number parse fails and the result is -1.
					int tempIndex = patchName.indexOf("-SNAPSHOT", startIndex);
					if (tempIndex != -1) {
						patchName = patchName.substring(0,tempIndex);
					}
					version += new Long(patchName.substring(startIndex+extension.length()));
					patchName = patchName.substring(0,startIndex);
				}
				// Ordering holds only while the patch stays under 1000, the minor under 100, and
				// the suffix number under the gap to the next suffix class; for example, -B35
				// gives -25, above -RC1 at -29.
				version += new Long(patchName) * 100;

				startIndex = stringVersion.lastIndexOf(".", stopIndex-1);
				if (startIndex != -1) {
					String name = stringVersion.substring(startIndex+1,stopIndex);
					version += new Long(name)*100000;
					stopIndex = startIndex;

					startIndex = stringVersion.lastIndexOf(".", stopIndex-1);
					if (startIndex != -1) {
						name = stringVersion.substring(startIndex+1,stopIndex);
						version += new Long(name)*10000000;
					}
				}
			}
		} catch (Exception e) {
			version = -1;
			log.error("Error extracting version from : "+stringVersion+" "+e.getMessage());
			if (log.isTraceEnabled()) {
				e.printStackTrace();
			}
		}

		return (version);
	}

	/**
 	* extractFileSize : Permet de trouver la taille du fichier en octets
 	* (sans unité, la taille est considérée en MB)
 	* @param stringSize
 	*	@return float
 	*/
	private static float extractFileSize(String stringSize) {
		int unit = 1;
		float size = 0;

		if (!stringSize.isEmpty()) {
			int index = stringSize.indexOf("B");
			// A "B" counts as a unit only from index 2 on, and the letter before it selects K
			// (1000) or M (1000000). "1.5 MB" gives 1500000, because Float.valueOf accepts the
			// trailing space.
			if (index > 1) {
				String stringUnit = stringSize.substring(index-1, index);
				if (stringUnit.equals("K")) {
					unit = 1000;
					index = index-1;
				} 
				else if (stringUnit.equals("M")) {
					unit = 1000000;
					index = index-1;
				}
			} else {
				// With no "B", or one too early, the whole text is read as megabytes. Unparsable
				// text logs an error and yields 0.
				unit = 1000000;
				index = stringSize.length();
			}

			try {
				size = Float.valueOf(stringSize.substring(0, index)) * unit;
			} catch ( NumberFormatException e) {
				log.error("Bad File Size : " + stringSize);
			}
		}
		return (size);
	}

	/**
 	* extractFileSize : Permet de formater la taille du fichier
 	* @param lSize taille en octets
 	*	@return String
 	*/
	private String extractFileSize(long lSize) {
		String sSize = "";

		if (lSize > 0) {
			String sUnit;
			int iUnit;
			// The boundaries are strict, so exactly 1000000 is shown as "1000.00 KB" and exactly
			// 1000 as "1000 B".
			if (lSize > 1000000) {
				iUnit = 1000000;
				sUnit = "MB";
			} else if (lSize > 1000) {
				iUnit = 1000;
				sUnit = "KB";
			} else {
				iUnit = 1;
				sUnit = "B";
			}
			sSize = String.valueOf((int)(lSize/iUnit));
			// Decimals are truncated, not rounded: 1234567 gives "1.23 MB", which reads back as
			// 1230000.
			if (iUnit != 1) {
				// two decimals, zero padded
				sSize += "."+String.format("%02d", (int)(lSize%iUnit/(iUnit/100)));
			}
			sSize += " "+sUnit;
		}
		return (sSize);
	}

}
