package com.st.microxplorer.plugins.updater.engine;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.selector.misc.BufferedProxySelector;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.UserPreferencesManager;

import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.log4j.Logger;

/**
 * ServerAccessManage.
 * <p>
 * Class to manage access to All servers on internet to download files either
 * with Http or Ftp.
 */
public class ServerAccessManage implements EngineConstants, GuiConstants {
	final static Logger log = Logger.getLogger(ServerAccessManage.class.getName());
	/** Constant defining  private MXBROWSER Http header informations. */
	private static final String MX_BROWSER_HTTP_AGENT = "User-Agent";
	private static final String MX_BROWSER_AGENT_ID = "STM32CubeMX/5.x";

	private static final int DEFAULT_HTTP_CONNECTION_TIMEOUT = 45000;
	private static final int DEFAULT_HTTP_READ_TIMEOUT = 45000;
	private static final int USE_GET_REQUEST_METHOD = 1;
	private static final int USE_HEAD_REQUEST_METHOD = 2;
	/* private data value */
	private static final int MAX_RETRY_COUNT = 1;
	private static final int USER_REQUEST_CANCEL = -1;
	private static final int MAX_REDIRECT_COUNT = 4;
	private static final int HTTP_TEMP_REDIRECT = 307;
	private static final int BUFFER_SIZE = 8*1024;
	private static final List<Integer> RETRYABLE_ERROR_LIST = Arrays.asList(8, 13, 15, 14);

	/* Manager for user preferences settings */
	private UserPreferencesManager userPreferencesMgr;
	/* Ftp server access manage */
	private FTPClient ftpClient;
	/* MD5 present sum Calculation status */
	private MessageDigest messageMD5;
	/* Buffer size definition */
	private int bufferSize;
	/* default Timeout value definition */
	private int httpConnectionTimeOut = DEFAULT_HTTP_CONNECTION_TIMEOUT;
	private int httpReadTimeOut = DEFAULT_HTTP_READ_TIMEOUT;
	/* Proxy parameters */
	private String httpProxyName, httpProxyPort;
	private String userLoggin, userPassword;
	private String ftpProxyName, ftpProxyPort;
	/* Other internal input data */
	private String errorSentence, openErrorSentence;
	/* Internal data values */
	private int proxyType, proxyUse, proxyAuth;
	private int openConnectionErrorCode;
	private boolean hashPossible, stopDownLoad;
	private boolean retryOnTimeout = true;
	/* return data value */
	private byte[] byteHashCode;
	/* Instance of the utility class ProxyFinder */
	private ProxyFinder proxyFinder = null;

	/**
	 * Constructor.
	 * @param userPreferencesManager         User preference manager for HTTP and FTP access.
	 */
	public ServerAccessManage(UserPreferencesManager userPreferencesManager) {
		userPreferencesMgr = userPreferencesManager;
		ftpClient = null;
		errorSentence="";
		openConnectionErrorCode = -1;
		try {
			bufferSize = setBufferSize();
		} catch (Exception e) {
			// use default value if any error
			log.warn("Buffer size value not changed, keeping default one");
			bufferSize = BUFFER_SIZE;
		}
		byteHashCode = null;
		hashPossible = false;
		stopDownLoad = false;

		try {
			messageMD5 = MessageDigest.getInstance("MD5");
			hashPossible = true;
		} catch (NoSuchAlgorithmException e) {
			log.warn("MD5 Calculation is not possible.");
		}
	}

	/**
	 * setBufferSize.
	 * <p> Set-up of input buffer size. */
	private int setBufferSize() {
		int blockSize = (BUFFER_SIZE/1024);
		String userDefinedValue = System.getenv("MX_UPDATER_BUFFER_SIZE");

		if (userDefinedValue==null)
		{
			userDefinedValue = System.getProperty("MX_UPDATER_BUFFER_SIZE");
		}

		if (userDefinedValue!=null)
		{
			log.debug("User defined value: "+userDefinedValue);
			try
			{
				blockSize = Integer.parseInt(userDefinedValue);
				if (blockSize>4*1024 || blockSize<1)
				{
					log.debug("Incorrect user defined value: default value to be used instead");
					blockSize = BUFFER_SIZE/1024;
				}
			}
			catch (NumberFormatException  e)
			{
				log.debug("Wrong value defined: "+userDefinedValue);
			}
		}
		log.debug("Buffer size finally used for transfers: "+blockSize*1024+" bytes");
		return (blockSize*1024);
	}

	/**
	 * enableRetryOnTimeOut.
	 * <p> Enable or not http timeout retry.<br>
	 *  By default enabled at start.
	 * @param retry         Enable (true) or disable (false) retry
	 */
	public void enableRetryOnTimeOut(boolean retry)
	{
		retryOnTimeout = retry;
	}

	/**
	 * setHttpTimeOut.
	 * <p> Define http timeouts.
	 * @param httpConnectionTimeOut         timeout used in get HTTP Size request : connection timeout. in ms (ms = milliseconds).
	 *                                      If the parameter is zero, then the timeout is not used (infinite timeout).
	 * @param httpReadTimeOut               timeout used in get HTTP Size request : readtimeout timeout. in ms (ms = milliseconds).
	 *                                      If the parameter is zero, then the timeout is not used (infinite timeout).
	 */
	public void setHttpTimeOut(int httpConnectionTimeOut, int httpReadTimeOut)
	{
		this.httpConnectionTimeOut = httpConnectionTimeOut;
		this.httpReadTimeOut = httpReadTimeOut;
	}

	/**
	 * isRetryOnTimeOutEnabled.
	 * <p> Return if http retry is enabled.
	 * @return enabled or not
	 */
	public boolean isRetryOnTimeOutEnabled()
	{
		return retryOnTimeout;
	}

	/**
	 * applyProxySettingsAndAuthentication.
	 * <p> Used to use system/custom proxy and authentication.
	 * </p>
	 */
	public void applyProxySettingsAndAuthentication() {
		applyProxySettingsAndAuthentication("");
	}

	/**
	 * applyProxySettingsAndAuthentication.
	 * <p> Used to use system/custom proxy and authentication.
	 * </p>
	 */
	private void applyProxySettingsAndAuthentication(String address) {
		// Define proxy if any
		defineProxy(address);

		if (proxyAuth==1) {
			// Any authentication process
			Authenticator.setDefault(new SimpleAuthenticator(userLoggin, userPassword));
		}
		else {
			Authenticator.setDefault(null);
		}
	}

	/**
	 * readHttpFile.
	 * <p>
	 * Read a file from HTTP Server.
	 * <p>
	 * The file is downloaded into a temporary file which replaces the local file
	 * once the download is complete.
	 * @param serverFileAddress             http address on URL to read.
	 *                                      (ex : http://www.google.com/intl/en_ALL/images/logo.gif).
	 * @param fullFileName                  File name (+path) of the local file to create,</br>
	 *                                      or existing file, normally with same name than in the serverFileAddress.</br>
	 *                                      At the end of download, this file is replaced by the downloaded one.</br>
	 * @param fileSize                      File size of the http file to read if known, as float :
	 *                                      used as maximum value defined for the progress bar during download.
	 *                                      When = 0 : the content length given by the server is used :
	 *                                      if the file size cannot be retrieved, the progress bar will be indeterminate.
	 * @param signalSupport                 signal support propagate information to progress bar.
	 * @return error code of the connection or of the download,
	 *          10 when the file has been downloaded and saved, 9 when canceled by the user.
	 */
	public int readHttpFile(String serverFileAddress,String fullFileName, float fileSize,
			PropertyChangeSupport signalSupport) {
		int timeoutRetryCount = 0;
		BufferedOutputStream bufferWriter = null;
		BufferedInputStream bufferReader = null;
		HttpURLConnection urlConnection = null;
		byte[] byteBuffer = new byte[bufferSize];
		float totalCount= 0, fTotalSize=fileSize;
		String fileName="",totalSize="";
		Integer counter = 0;
		Integer progressBarNumber = 0;
		Integer percent = 1;
		int errorCode = -1;
		boolean debugmode = log.isDebugEnabled();

		/* initial check  and settings */
		/* Http timeout retry control initialisation */
		timeoutRetryCount = (retryOnTimeout)?0:MAX_RETRY_COUNT;
		if (serverFileAddress==null || serverFileAddress.isEmpty()) {
			log.error("Invalid url address for read file request");
		}
		else {
			// default case : normal download backOperation occurs
			log.debug("readHttpFile  :"+serverFileAddress);
		}
		if (signalSupport!=null) {
			fileName=fullFileName.substring(fullFileName.lastIndexOf("/")+1);
			signalSupport.firePropertyChange("Dialog_SetText",progressBarNumber,"Connection to HTTP Server ...");
		}
		String fullTempFileName = fullFileName+".tmp";
		/* Http file download Operation */
		errorSentence = "";
		stopDownLoad = false;
		/* open Http connection */
		urlConnection = openHttpConnexion(serverFileAddress,USE_GET_REQUEST_METHOD,0);
		errorCode = openConnectionErrorCode;
		/* to manage timeout retry */
		while (!stopDownLoad && urlConnection==null && isRetryAbleError(errorCode) && timeoutRetryCount < MAX_RETRY_COUNT) {
			/* Connection Retry */
			if (debugmode) log.debug("Retrying access on timeout...");
			urlConnection = openHttpConnexion(serverFileAddress,USE_GET_REQUEST_METHOD,0);
			errorCode = openConnectionErrorCode;
			timeoutRetryCount++;
		}
		if (urlConnection!=null)
		{
			// check connection http response code
			try {
				int responseCode = urlConnection.getResponseCode();
				if(responseCode!=HttpURLConnection.HTTP_OK) {
					log.error("Unexpected HTTP response Code ("+responseCode+")");
					errorCode=11;
					errorSentence = "Problem during Download of File";
				}
			} catch (java.net.SocketTimeoutException timeOutException) {
				log.error("Timeout "+timeOutException.getMessage()+" for url : "+serverFileAddress);
				errorCode=8;
				errorSentence = "Problem, Http timeout";
			} catch (Exception ex) {
				/* likely malformedException but managed sooner */
				log.error("Unexpected Exception "+ex.getMessage()+" for url : "+serverFileAddress);
				errorCode=5;
				errorSentence = "Unknown or unsuppoorted protocol.";
			}
			/* File download */
			if (errorCode==0) {
				// No http error
				if (signalSupport!=null)
				{
					// Evaluate the file size for progress bar off line
					if (fTotalSize==0)
					{
						// At first try to get the file size
						fileSize = urlConnection.getContentLengthLong();
						log.trace("Content length : "+fileSize);
						if (fileSize!=-1)
						{
							fTotalSize = fileSize;
						}
					}
					if (fTotalSize==0)
					{
						// file size is unknown : Set progress bar indeterminate
						signalSupport.firePropertyChange("Dialog_SetInde",progressBarNumber,true);
					}
					else
					{
						// file size is known : Set progress bar determinate
						signalSupport.firePropertyChange("Dialog_SetProgress",progressBarNumber,percent);
						totalSize= " / "+valueString(fTotalSize, false);
						String sizeDisplay = "0 Bytes"+totalSize;
						signalSupport.firePropertyChange("Dialog_SetProgressText",progressBarNumber,sizeDisplay);
					}
				}
				try {
					// Initialise download operation
					String sentence= "Download File "+fileName;
					log.info(sentence);
					if (signalSupport!=null)
					{
						signalSupport.firePropertyChange("Dialog_SetText",true,sentence);
					}
					if (hashPossible)
					{
						// Reset MD5 hashcode calculation
						messageMD5.reset();
					}

					// Download file : start operation
					log.debug("Start download");
					long dateStart = new Date().getTime();
					bufferReader = new BufferedInputStream( urlConnection.getInputStream()  );
					bufferWriter = new BufferedOutputStream( new FileOutputStream(new File(fullTempFileName)) );
					long totalReadCount = 0;
					do {
						counter = bufferReader.read(byteBuffer);
						if (debugmode)
						{
							totalReadCount+=counter;
							if (log.isTraceEnabled())
							{
								log.trace("Read Count = "+counter+"  total = "+totalReadCount);
							}
						}
						if (counter!=USER_REQUEST_CANCEL) {
							/* write temporary file on the disk */
							bufferWriter.write(byteBuffer, 0, counter);
							/* add data to the MD5 calculation */
							if (hashPossible)
							{
								messageMD5.update(byteBuffer,0,counter);
							}
							if (signalSupport!=null) {
								/* Evaluate progress bar information */
								totalCount=totalCount+counter;
								if (signalSupport!=null && fTotalSize!=0)
								{
									percent= (int)((float)(totalCount*100)/fTotalSize);
									signalSupport.firePropertyChange("Dialog_SetProgress",progressBarNumber,percent);
									String sizeDisplay = valueString(totalCount, true)+totalSize;
									signalSupport.firePropertyChange("Dialog_SetProgressText",progressBarNumber,sizeDisplay);
								}
							}
						}
					} while (counter!=USER_REQUEST_CANCEL && !stopDownLoad);
					if (debugmode)
					{
						log.debug("Read Count = "+counter+"  total = "+totalReadCount);
						long dateStop = new Date().getTime();
						log.debug("Read http file execution time : "+(dateStop-dateStart)+" ms.");
					}
					// Download file : end operation
					if (!stopDownLoad)
					{
						errorCode = 10;
					}
					else
					{
						errorCode = 9;
					}
				}
				catch(java.net.SocketTimeoutException timeOutException)
				{
					log.error("Timeout Exception during http download :"+timeOutException.getMessage());
					log.debug("Timeout value : "+urlConnection.getReadTimeout());
					errorSentence = "Problem, Http timeout";
					errorCode=16;
				}
				catch (IOException ioException) {
					log.error("IOException during http download : "+ioException.getMessage());
					errorSentence = "Problem during Download of File";
					errorCode = 11;
					if(log.isTraceEnabled()) ioException.printStackTrace();
				}
				catch (Exception ex) {
					log.error("Exception during http download :"+ex.getMessage());
					errorSentence = "Problem during Download of File";
					errorCode = 11;
					if(log.isTraceEnabled()) ex.printStackTrace();
				}
				finally
				{
					if (signalSupport!=null) {
						/* Final progress bar information */
						if (errorCode==10)
						{
							// Be sure with default progress bar set to 100%
							percent=100;
							signalSupport.firePropertyChange("Dialog_SetProgress",progressBarNumber,percent);
						}
						else
						{
							// Operation Failed cases
							signalSupport.firePropertyChange("Dialog_SetInde",progressBarNumber,true);
						}
						signalSupport.firePropertyChange("Dialog_SetProgressText",progressBarNumber,"");
					}
					if (hashPossible)
					{
						// Release MD5 hash code calculation status
						byteHashCode = messageMD5.digest();
					}
					try {
						if (bufferWriter!=null)
						{
							bufferWriter.flush();
							bufferWriter.close();
						}
					} catch (Exception ex)
					{
						if (debugmode) log.debug("Exception during buffer flush :"+ex.getMessage());
						errorSentence = "Problem during Download of File";
						errorCode = 11;
						if(log.isTraceEnabled()) ex.printStackTrace();
					}
					try {
						if (bufferReader!=null)
						{
							bufferReader.close();
						}
					} catch (Exception ex)
					{
						if (debugmode) log.debug("Exception during buffer close :"+ex.getMessage());
						if(log.isTraceEnabled()) ex.printStackTrace();
					}
					// manage end of downloaded file
					File tempFile = new File(fullTempFileName);
					boolean cleanupCheck=true;
					if (tempFile.exists() && (errorCode==10))
					{
						// Replace temp file to the destination
						File file = new File(fullFileName);
						if (file.exists())
						{
							cleanupCheck=file.delete();
						}
						if (cleanupCheck) {
							cleanupCheck = tempFile.renameTo(file);
						}
						if (!cleanupCheck)
						{
							// Cannot save the downloaded File
							errorSentence = "Cannot save downloaded File";
							errorCode=12;
						}
					}
					else
					{
						tempFile.delete();
					}
					if (stopDownLoad)
					{
						errorSentence = "User Cancel Download";
						errorCode = 9;
					}
				}
			} // end of http file download operation
		} // end of open Http connection
		else
		{
			// set error message in case of unable to open Http access
			errorCode = openConnectionErrorCode;
			if (!openErrorSentence.isEmpty())
			{
				errorSentence=openErrorSentence;
			}
			else
			{
				errorSentence = "Error during Access to HTTP Server.\nPlease check Proxy settings under 'Help > Updater Settings > Connection Parameters'.";
			}
		}
		if (!errorSentence.isEmpty())
		{
			log.error(errorSentence+" : "+fileName+".");
		}
		if (urlConnection!=null) {
			try {
				urlConnection.disconnect();
			} catch (Exception ex) {
				// Do not handled
			}
		}
		return errorCode;
	}

	/**
	 * stopReadHttpFile.
	 * <p>
	 * To cancel the dowload of the http file request made by readHttpFile.
	 */
	public void stopReadHttpFile()
	{
		stopDownLoad = true;
	}

	/**
	 * getHttpFileSize.
	 * <p>
	 * To get file size and check existence if with a http request.
	 * @param serverFileAddress             http address on URL to read.
	 *                                      (ex : http://www.google.com/intl/en_ALL/images/logo.gif).
	 * @return -2 : invalid serverFileAddress or problem during connection with server :
	 *              in this case errorSentence contains the text</br>
	 *          -1 if size cannot be retrieved</br>
	 *         >=0  size of http file</br>
	 */
	public long getHttpFileSize(String serverFileAddress)
	{
		long size = -2;
		long dateStart = new Date().getTime();
		HttpURLConnection urlConnection=null;
		errorSentence="";
		int timeoutRetryCount = 0;

		/* Http timeout retry control initialisation */
		timeoutRetryCount = (retryOnTimeout)?0:MAX_RETRY_COUNT;
		if (serverFileAddress==null || serverFileAddress.isEmpty()) {
			log.error("Invalid url address for size request");
			errorSentence= "HTTP Problem, invalid URL.";
		}
		else
		{
			log.debug("getHttpFile size :"+serverFileAddress);
			urlConnection = openHttpConnexion(serverFileAddress,USE_HEAD_REQUEST_METHOD,0);
			/* to manage timeout retry */
			while (!stopDownLoad && urlConnection==null && isRetryAbleError(openConnectionErrorCode) && timeoutRetryCount < MAX_RETRY_COUNT)
			{
				/* Connection Retry */
				log.debug("Retrying access on timeout...");
				urlConnection = openHttpConnexion(serverFileAddress,USE_HEAD_REQUEST_METHOD,0);
				timeoutRetryCount++;
			}
			if (urlConnection!=null)
			{
				try {
					size =urlConnection.getContentLengthLong();
				} catch (Exception ex) {
					log.error("Unexpected Exception "+ex.getMessage()+" for url : "+serverFileAddress);
				}
			}
			else
			{
				// use the error message defined in OpenHttpConnection function
				errorSentence=openErrorSentence;
			}
			log.debug("Size found : "+size+" for "+serverFileAddress);
		}
		if (urlConnection!=null) {
			try
			{
				urlConnection.disconnect();
			}
			catch (Exception ex) {
				// Do not handled
				log.debug("Unexpected disconnect error... "+ex.getMessage());
			}
		}
		long dateStop = new Date().getTime();
		log.debug("Get http file size execution time : "+(dateStop-dateStart)+" ms.");
		return size;
	}

	/**
	 * getErrorMessage.
	 * <p> Return error message if any. */
	public String getErrorMessage()
	{
		return errorSentence;
	}

	/**
	 * getHashPossible.
	 * <p> Return if MD5 Calculation is possible. */
	public boolean getHashPossible()
	{
		return hashPossible;
	}

	/**
	 * getLastMD5.
	 * <p> Return MD5 last calculation result if available.</br>
	 *     Otherwise return an empty string. */
	public String getLastMD5()
	{
		String md5Code="";
		if (hashPossible && byteHashCode!=null)
		{
			for (int counter=0; counter<byteHashCode.length;counter++)
			{
				String hexa=Integer.toHexString(byteHashCode[counter]);
				if (hexa.length()==1)
				{
					md5Code=md5Code+"0"+hexa;
				}
				else
				{
					md5Code=md5Code+hexa.substring(hexa.length()-2);
				}
			}
		}
		return md5Code;
	}

	/**
	 * openFtpConnexion.
	 * <p> Open Ftp connexion to a specific server address. */
	public boolean openFtpConnexion(String serverAddress,PropertyChangeSupport signalSupport) {
		SimpleAuthenticator simpleAuth = null;
		boolean found=false;

		if (ftpClient!=null && ftpClient.isConnected()) {
			/*
			 * Close current connexion
			 */
			try {
				ftpClient.disconnect();
			} catch (Exception exception) {
				if (log.isTraceEnabled()) exception.printStackTrace();
			}
		}
		/*
		 * open new connexion
		 */
		readProxyParameters();
		if (serverAddress.isEmpty())
		{
			serverAddress = "ftp.updates.example";
		}
		if (proxyUse != 0 && proxyType!=0) {
			/*
			 * Set Ftp connexion using Http or socks proxy and authentication
			 */
			log.info("Protocol FTP over HTTP");
			ftpClient = new FTPHTTPClient(httpProxyName, new Integer(httpProxyPort).intValue(), userLoggin, userPassword);
		}
		else {
			/*
			 * Set Ftp connexion using proxy and authentication
			 */
			if (proxyType==2) {
				/*
				 * Set ftp proxy
				 */
				System.setProperty("ftp.proxyHost", ftpProxyName);
				System.setProperty("ftp.proxyPort", ftpProxyPort);
				System.setProperty("fttp.proxySet", "true");
			}
			if (proxyAuth==1) {
				/*
				 * Define authentication
				 */
				simpleAuth = new SimpleAuthenticator(userLoggin, userPassword);
				Authenticator.setDefault(simpleAuth);
			}
			/*
			 * Connect to Server
			 */
			log.info("Protocol FTP");
			ftpClient = new FTPClient();
		}
		/*
		 * configure connexion
		 */
		FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
		ftpClient.configure(ftpClientConfig);
		/*
		 * Open an FTP connexion
		 */

		signalSupport.firePropertyChange("Dialog_SetText",true, "Connection to FTP Server ...");
		try {
			ftpClient.connect(serverAddress);
			log.debug("Connected to " + serverAddress);
			ftpClient.login("", "");
			ftpClient.enterLocalPassiveMode();
			log.debug("FTP Server connection OK");
			found = true;
		} catch (Exception ex) {
			log.error("Exception: " + ex.getMessage());
			if (log.isDebugEnabled()) log.debug(ex.getStackTrace());
		}
		if (found) signalSupport.firePropertyChange("Dialog_SetText",true, "Connection to FTP Server OK");
		return found;
	}

	/**
	 * readFtpFile.
	 * <p> Read a file contain in a server Ftp directory. <br>
	 *         The first server file whose name contains fileName is written
	 *         to destPathName + fileName.
	 * @param fileName           file mame to read, not necessary full name.
	 * @param destPathName       destination full path name for the file to download.
	 */
	public boolean readFtpFile(String fileName, String destPathName,PropertyChangeSupport signalSupport) {
		boolean found = false;
		int index=0;
		if (ftpClient!=null && ftpClient.isConnected() && (!fileName.isEmpty())) {
			signalSupport.firePropertyChange("Dialog_SetText",true,"Retrieve Informations from FTP Server ...");
			try {
				FTPFile[] ftpFilesList = ftpClient.listFiles();
				log.debug("FTP Server List File OK : " + ftpFilesList.length);
				if (ftpFilesList.length != 0) {
					while (!found && index<ftpFilesList.length) {
						String serverFileName = ftpFilesList[index++].getName();
						log.debug("File[" + index + "] : " + serverFileName);
						if (serverFileName.contains(fileName)) {
							/*
							 * found the file on the server, Begin to read it
							 */
							signalSupport.firePropertyChange("Dialog_SetText",true,"Download File "+fileName+" ...");
							log.debug("FTP server File Download : " + serverFileName);
							FileOutputStream fileOutput = new FileOutputStream(destPathName + fileName);
							try {
								ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
								found = ftpClient.retrieveFile(serverFileName, fileOutput);
							} finally {
								fileOutput.close();
							}
							log.debug("File Downloaded : " + serverFileName);
						}
					}
				}
				ftpClient.logout();
			} catch (Exception ex) {
				log.error("Exception: " + ex.getMessage());
				if (log.isDebugEnabled()) log.debug(ex.getStackTrace());
			}
		}
		return found;
	}

	/**
	 * closeFtpConnexion.
	 * <p> Close ftp connexion if already open. */
	public boolean closeFtpConnexion() {
		boolean found=false;
		if (ftpClient!=null && ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (Exception clException) {
				if (log.isTraceEnabled()) clException.printStackTrace();
			}
			found = true;
			log.debug("FTP Server Disconnected.");
		}
		return found;
	}

	/*----------------------------------------------------------------
	 * Http utilities functions
	 * -------------------------------------------------------------- */

	/**
	 * OpenHttpConnexion.
	 * <p>
	 * Open a http connection to a server.
	 * </p>
	 * @param address          address on the server
	 * @param requestMethod    USE_GET_REQUEST_METHOD or USE_HEAD_REQUEST_METHOD
	 * @param depth            to allow a nominal http redirection.
	 */
	private HttpURLConnection openHttpConnexion(String address,int requestMethod, int depth)
	{
		// Local value definition
		final String GET_REQUEST_METHOD="GET";
		final String HEAD_REQUEST_METHOD="HEAD";
		HttpURLConnection urlConnection=null;
		long dateStart = new Date().getTime();
		String sentence = "Connection to HTTP Server ...";

		log.debug(sentence);
		openErrorSentence = "";
		openConnectionErrorCode= -1;
		/* Proxy Parameters, any authentication */
		applyProxySettingsAndAuthentication(address);
		try {
			URL url = new URL(address);
			String urlProtocol=url.getProtocol();
			if (urlProtocol.equalsIgnoreCase("HTTPS"))
			{
				log.debug("Url protocol : "+urlProtocol);
				// set HTTPS context
				if (!setSSLContext())
				{
					log.error("HTTPS context setup.");
					throw new ProtocolException(urlProtocol);
				}
				// Create the Https connection
				urlConnection = (HttpsURLConnection) url.openConnection();
			}
			else if (urlProtocol.equalsIgnoreCase("HTTP"))
			{
				log.debug("Url protocol : "+urlProtocol);
				// Create the Http connection
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			else
			{
				log.error("Unsupported Url protocol : "+urlProtocol);
				throw new ProtocolException(urlProtocol);
			}

			// Common Define Timeout and property
			setConnectionProperties(urlConnection,httpConnectionTimeOut, httpReadTimeOut );

			if (requestMethod==USE_HEAD_REQUEST_METHOD)
			{
				urlConnection.setRequestMethod(HEAD_REQUEST_METHOD);
			}
			else
			{
				// USE_GET_REQUEST_METHOD
				urlConnection.setRequestMethod(GET_REQUEST_METHOD);
			}

			log.debug("urlConnection getResponse.");
			int responseCode;

			if (!stopDownLoad) {
				responseCode = urlConnection.getResponseCode();
			}
			else
			{
				responseCode = USER_REQUEST_CANCEL;
				log.debug("Request cancel requested by user");
			}
			log.debug("urlConnection getResponse done with code :"+responseCode);
			switch (responseCode) {
			case USER_REQUEST_CANCEL:
				log.debug("User Cancel");
				openConnectionErrorCode=9;
				openErrorSentence = "User Cancel Download";
				break;
			case HttpURLConnection.HTTP_OK:
				// Connection Accepted, continue
				log.debug("Connection Successful http 200");
				openConnectionErrorCode=0;
				break;
			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
			case HttpURLConnection.HTTP_SEE_OTHER:
			case HTTP_TEMP_REDIRECT:
				// Connection redirection requested (nominal cases)
				log.debug("Connection Redirect request http "+responseCode);
				// get redirection location
				String redirectionLocation = urlConnection.getHeaderField("Location");
				// close the false connection
				try
				{
					urlConnection.disconnect();
				} catch (Exception ex)
				{
					log.debug("Exception while disconnecting.."+ex.getMessage());
				}
				urlConnection=null;
				if (redirectionLocation!=null && !redirectionLocation.isEmpty())
				{
					log.debug("Redirection location : "+redirectionLocation);
					// open the true connection
					if (depth<MAX_REDIRECT_COUNT)
					{
						// Be aware about possible infinite loop.
						urlConnection = openHttpConnexion(redirectionLocation,requestMethod,depth+1);
					}
					else
					{
						// force error in case of too many redirection loop
						log.debug("Too many Connection Redirection ");
						openConnectionErrorCode = 3;
						openErrorSentence = "Error during Access to HTTP Server.";
					}
				}
				if (urlConnection!=null)
				{
					// if the lower loop succeed
					openConnectionErrorCode=0;
					log.debug("Connection Redirection successful ");
				}
				//else : returned error code is the once returned by the deeper loop
				break;

			case HttpURLConnection.HTTP_NOT_FOUND:
				log.error("Problem, file not found on Server");
				openErrorSentence = "Problem, file not found on Server";
				openConnectionErrorCode= 1;
				break;

			case HttpURLConnection.HTTP_PROXY_AUTH:
				log.error("Proxy authentication required  for: "+address);
				openErrorSentence = "Proxy authentication required ";
				openConnectionErrorCode=2;
				break;

			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
				log.error("HTTP Client timeout "+address);
				openErrorSentence = "Error HTTP Service temporary unavailable.";
				openConnectionErrorCode=15;
				break;

			case HttpURLConnection.HTTP_UNAVAILABLE:
				log.error("HTTP Service Unavailable "+address);
				openErrorSentence = "Error HTTP Service temporary unavailable.";
				openConnectionErrorCode=13;
				break;

			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
				log.error("HTTP Gateway Timeout "+address);
				openErrorSentence = "Error HTTP Service temporary unavailable.";
				openConnectionErrorCode=14;
				break;
			case HttpURLConnection.HTTP_FORBIDDEN:
				// Connection forbidden
				log.error("Problem, Http access forbiden");
				openErrorSentence = "Problem, Http access forbiden";
				openConnectionErrorCode=17;
				break;
			default:
				// Unexpected code received
				log.error("HTTP unexpected response ("+responseCode+") for "+address);
				openErrorSentence = "Error during Access to HTTP Server.";
				openConnectionErrorCode=3;
				break;
			}
		} catch (MalformedURLException malException) {
			log.error("Warning during Server Connexion :  Invalid URL "+malException.getMessage());
			openConnectionErrorCode=4;
			openErrorSentence = "HTTP Problem, invalid URL.";
			if (log.isTraceEnabled()) malException.printStackTrace();
		} catch (UnknownHostException unkHException) {
			log.error("Warning during Server Connexion :  Unknown host "+unkHException.getMessage());
			openConnectionErrorCode=6;
			openErrorSentence = "Unknown host server name.";
		} catch (UnknownServiceException unkSException) {
			log.error("Warning during Server Connexion :  Invalid Service "+unkSException.getMessage());
			openConnectionErrorCode=7;
			openErrorSentence = "Unknown or unsuppoorted service.";
			if (log.isTraceEnabled()) unkSException.printStackTrace();
		} catch (ProtocolException unkPException) {
			log.error("Warning during Server Connexion :  Invalid protocol "+unkPException.getMessage());
			openConnectionErrorCode=5;
			openErrorSentence = "Unknown or unsuppoorted protocol.";
			if (log.isTraceEnabled()) unkPException.printStackTrace();
		} catch (FileNotFoundException fnfException) {
			log.error("Problem, file not found on Server"+fnfException.getMessage());
			openErrorSentence = "Problem, file not found on Server";
			openConnectionErrorCode=1;
		} catch  (java.net.SocketTimeoutException timeException)
		{
			log.warn("Warning during Server Connexion :  timeout "+timeException.getMessage());
			openConnectionErrorCode=8;
			openErrorSentence = "Problem, Http timeout";
		} catch (IOException ioException) {
			log.error("Problem during Server Connexion :  IO error "+ioException.getMessage());
			openConnectionErrorCode=3;
			openErrorSentence = "Problem during Server Connexion : ";
			if (log.isTraceEnabled()) ioException.printStackTrace();
		} catch (Exception exception) {
			log.error("Problem during Server Connexion : "+exception.getMessage());
			openConnectionErrorCode=3;
			openErrorSentence = "Problem during Server Connexion : ";
			if (log.isTraceEnabled()) exception.printStackTrace();
		}
		if (openConnectionErrorCode!=0 && urlConnection!=null)
		{
			// close connection on error if not done in code upper.
			try {
				urlConnection.disconnect();
			} catch (Exception ex) {
				log.debug("Error cleaning connection : "+ex.getMessage());
			}
			urlConnection=null;
		}
		long dateStop = new Date().getTime();
		log.debug("Open Http connection execution time : "+(dateStop-dateStart)+" ms.");
		return urlConnection;
	}

	/**
	 * setConnectionProperties.
	 * <p> Common definition of Timeout parameter and properties for http connection.
	 * @param urlConnection             Http connection
	 * @param connectionTimeOut         max connection timeout, in ms (ms = milliseconds).
	 *                                  If the parameter is zero, then the timeout is not used (infinite timeout).
	 * @param readTimeOut               max read time allowed for filling data array, in ms (ms = milliseconds).
	 *                                  If the parameter is zero, then the timeout is not used (infinite timeout).
	 */
	private static void setConnectionProperties(HttpURLConnection urlConnection, int connectionTimeOut, int readTimeOut) {
		log.debug("Define connection properties timeout= ("+connectionTimeOut+" , "+readTimeOut+")");
		/* Common Define Timeout off properties */
		// have to be define before connection established of all surely
		urlConnection.setConnectTimeout(connectionTimeOut);
		urlConnection.setReadTimeout(readTimeOut);
		/* Caches management */
		urlConnection.setUseCaches(false);
		urlConnection.setDefaultUseCaches(false);
		/* Private MX Browser Property */
		urlConnection.setRequestProperty(MX_BROWSER_HTTP_AGENT, MX_BROWSER_AGENT_ID);
	}

	/**
	 * setSSLContext.
	 * <p> Define the default SSL context used by https connections.
	 * @return false for any problem, otherwise true.
	 */
	boolean setSSLContext() {
		boolean status=false;

		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("SSL");
			// default trust managers : server certificate chains are validated
			sslContext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			status = true;
		} catch (Exception ex) {
			log.error("HTTPS unsuppored trust manager : "+ex.getMessage());
			if (log.isTraceEnabled()) ex.printStackTrace();
		}
		log.debug("Setting https.protocols support for tlsV1, Tlsv1.1,tlsv1.2");
		System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
		return status;
	}

	/**
	 * defineProxy.
	 * <p> Use in priority Proxy settings set in updater menu Help settings.<br>
	 *         If here is no proxy settings set, Check if HTTP URL Connection use system property defined proxies
	 *         and in this case define for all http access system proxy.
	 */
	private void defineProxy(String address) {
		readProxyParameters();
		switch (proxyType) {
		case 1 :
			log.debug("Using System Proxy");
			// To use System proxy
			System.setProperty("java.net.useSystemProxies", "true");
			clearProxyProperties();
			List<Proxy> proxyList = getExtendedSystemProxyList(address);
			boolean systemProxyFound = false;
			if (proxyList!=null) {
				int lindex =0, lsize = proxyList.size();
				while (!systemProxyFound && lindex<lsize) {
					Proxy proxyLoop = proxyList.get(lindex) ;
					Proxy.Type systemProxyType= proxyLoop.type();
					log.debug("System Proxy : "+systemProxyType);
					switch (systemProxyType) {
					case HTTP :
						InetSocketAddress socketAddress = (InetSocketAddress) proxyLoop.address();
						if (socketAddress!=null)
						{
							httpProxyName = socketAddress.getHostName();
							httpProxyPort = Integer.toString(socketAddress.getPort());
							log.debug("System Proxy : host ("+httpProxyName+") port ("+httpProxyPort+")");
							// define properties
							setProxyProperties(httpProxyName, httpProxyPort);
							systemProxyFound =true;
						}
						break;
					case DIRECT :
						systemProxyFound =true;
						break;
					default :
						break;
					}
					lindex++;
				}
			}
			if (!systemProxyFound)
			{
				log.warn("No System Proxy  available");
			}
			break;
		case 2:
			/*
			 * Define http proxy custom properties
			 */
			log.debug("Using manual Proxy : host ("+httpProxyName+") port ("+httpProxyPort+")");
			// To use no System proxy => proxy to be set using properties
			System.setProperty("java.net.useSystemProxies", "false");
			setProxyProperties(httpProxyName, httpProxyPort);
			break;
		default:
			/*
			 * Do not use any proxy
			 */
			log.debug("Using No Proxy");
			// To use no System proxy
			System.setProperty("java.net.useSystemProxies", "false");
			// clear proxy properties
			clearProxyProperties();
			break;
		}
	}

	/**
	 * setProxyProperties.
	 * <p> add in system properties proxy definition for specific proxy host and port.
	 * @param proxyHostName      proxy host name
	 * @param proxyPort          proxy port
	 */
	private static void setProxyProperties(String proxyHostName, String proxyPort) {
		System.setProperty("http.proxyHost", proxyHostName);
		System.setProperty("http.proxyPort", proxyPort);
		System.setProperty("https.proxyHost", proxyHostName);
		System.setProperty("https.proxyPort", proxyPort);
	}

	/**
	 * clearProxyProperties.
	 * <p> remove in system properties proxy definition. */
	private static void clearProxyProperties() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/**
	 * getSystemProxyList.
	 * <p> Get All proxies returned  by system Http ProxySelector available for the URL  "http://foo.com/bar".<br>
	 *         The proxy lists can be null of contains a list of proxies.</br>
	 * </p>
	 */
	private List<Proxy> getSystemProxyList() {
		List<Proxy> resultProxyList = null;
		try {
			resultProxyList = ProxySelector.getDefault().select(new URI("http://foo.com/bar"));
		} catch (URISyntaxException | NullPointerException e) {
			log.error("Error during System Proxy discovery.");
		}
		return resultProxyList;
	}

	/**
	 * getExtendedSystemProxyList.
	 * <p> Get All proxies available for the Input Url.
	 * @param address       URL to be used or empty.
	 * <p> When no proxy list is found, the system ProxySelector list is used instead.
	 * @return List of proxy, or null.
	 * </p>
	 */
	private List<Proxy> getExtendedSystemProxyList(String address) {
		List<Proxy> resultProxyList = null;
		try {
			if (proxyFinder==null)
			{
				proxyFinder = new ProxyFinder();
			}
			resultProxyList = proxyFinder.getProxyList(address);
		} catch (IllegalArgumentException e) {
			log.error("Error during Extended System Proxy discovery.");
		}
		if (resultProxyList==null)
		{
			resultProxyList = getSystemProxyList();
		}
		return resultProxyList;
	}

	/**
	 * readProxyParameters.
	 * <p> Read proxy settings from the user preferences. </p>
	 */
	private void readProxyParameters() {
		// reload internal io stream to update the properties field
		try {
			userPreferencesMgr.reload();
		} catch (Exception ex)
		{
			log.error(ex.getMessage());
		}

		proxyType = userPreferencesMgr.getProxyType();
		httpProxyName = userPreferencesMgr.getProxyHostname();
		httpProxyPort = userPreferencesMgr.getProxyPort();
		if (httpProxyPort.isEmpty()) {
			// default http proxy number
			httpProxyPort="8080";
		}
		proxyUse = userPreferencesMgr.getProxyUsage();
		if (proxyUse==0) {
			ftpProxyName = userPreferencesMgr.getFtpProxyHostname();
			ftpProxyPort = userPreferencesMgr.getFtpProxyPort();
		}
		else if (httpProxyName.isEmpty() && proxyType==2) {
			proxyType=0;
		}
		proxyAuth=userPreferencesMgr.getProxyAuthentication();
		userLoggin = userPreferencesMgr.getUserLogin();
		userPassword = userPreferencesMgr.getUserPassword();
	}

	/**
	 * valueString.
	 * <p> Compute size text In Bytes, Kilo Bytes or Mega Bytes.</p>
	 *
	 * @param value         float value in the smaller unit (Byte).
	 * @param hexa          if true : compute value using binary (1024) not SI values.
	 * @return displayable String for Size text field.
	 * The returned value is always given with a resolution of 1 digits.
	 */
	private String valueString(float value, boolean hexa) {
		String finalText = "";
		String unit = "Bytes";
		long megaDivider= 1000000;
		long kiloDivider= 1000;
		if (hexa) {
			megaDivider= 1048576;
			kiloDivider= 1024;
		}

		if (value>=megaDivider) {
			value = Math.round((value*10)/megaDivider);
			value = value / 10;
			finalText = value+" M"+unit;
		} else if (value>=kiloDivider){
			value = Math.round((value*10)/kiloDivider);
			value = value / 10;
			finalText = value+" K"+unit;
		} else {
			value = Math.round((value*10));
			value = value / 10;
			finalText = value+" "+unit;
		}
		return finalText;
	}

	/*----------------------------------------------------------------
	 * Http access Authentication class
	 * -------------------------------------------------------------- */
	private class SimpleAuthenticator extends Authenticator {
		private String userName, password;

		public SimpleAuthenticator() {

		}

		public SimpleAuthenticator(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password.toCharArray());
		}
	}

	/*----
	 * Check if the error code allows a connection retry
	 */
	private static boolean isRetryAbleError(int errorCode)
	{
		boolean retryable = false;
		if (RETRYABLE_ERROR_LIST.contains(errorCode))
		{
			retryable = true;
		}
		return retryable;
	}

	/*---------------------------------------------------------------------------------
	 *    ProxyFind : to initialise only once ProxySelector used and keep alive
	 *---------------------------------------------------------------------------------*/
	private class ProxyFinder
	{
		private ProxySelector proxySelector = null;

		public ProxyFinder()
		{
			try
			{
				ProxySearch proxySearch = ProxySearch.getDefaultProxySearch();
				/* keep alive 30s on previous result, only for the same URL Host */
				proxySearch.setPacCacheSettings(32, 30000, BufferedProxySelector.CacheScope.CACHE_SCOPE_HOST);
				proxySelector = proxySearch.getProxySelector();
			}

			catch (Exception ex)
			{
				log.debug("Unexpected error while initializing ProxyFinder.");
			}
			if (proxySelector==null)
			{
				log.debug("No proxySelector available.");
			}
		}

		private List<Proxy> getProxyList(String address)
		{
			List<Proxy> resultProxyList = null;
			if (address==null || address.isEmpty())
			{
				log.debug("Use dummy url for proxy detection");
				address = "http://foo.com/bar";
			}
			try {
				if (proxySelector!=null)
				{
					resultProxyList = proxySelector.select(new URI(address));
				}
			} catch (URISyntaxException | IllegalArgumentException | NullPointerException e)
			{
				log.error("Error during Extended System Proxy discovery.");
			}
			return resultProxyList;
		}
	}
}
