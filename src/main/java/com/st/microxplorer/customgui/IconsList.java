/*
 * Maps each named application image to a resource file under com/st/microxplorer/image/ and serves
 * it as a BufferedImage or Swing Icon. The constructor stores the bare file name and its full
 * resource path. getImage() reads the file once per constant and caches it there, choosing the
 * class resource stream or the system class loader by the shared static appletInterface flag. The
 * sized getImage and getIcon variants all go through getImage(): they return the cached image when
 * the size already matches and a scaled copy otherwise. getUrl and getFullPath resolve the same
 * path through class loaders without reading the file.
 */
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

/**
 * Enumeration of all application icons else than Table icons. Contain icons
 * file location path
 */
public enum IconsList {
	// Splash Screen
	Splash("STM32CubeMX_splash_screen_647x421.png"),

	// Tabbed pane icons
	SystemView("snk/system@2x.png"), PinoutView("snk/blue@2x.png"),

	// Infomation icons
	Info("snk/Infomation.png"), Question("question.png"), PaneError("snk/error2.png"), PaneQuestion(
			"snk/question-28px@2x.png"), PaneWarning("snk/warning2.png"), PaneInfo("snk/Information-28.png"),

	// Navigation icons
	Home("snk/home@2x.png"), Up("up.png"), Down("down.png"), Left("left.png"), Right("right.png"),

	// Slider icon
	SliderThumb("bluecircle.png"), SliderThumbDisabled("graycircle.png"),

	// Button icons

	AscSort("snk/Asc-sort.png"), DescSort("snk/Desc-sort.png"), Sort("snk/a-to-z@2x.png"), Category(
			"snk/Category-view.png"), UpDir("snk/up-1-directory@2x.png"), NewDir("snk/new-directory@2x.png"), Details(
					"snk/list-view@2x.png"), List(
							"snk/detail-view@2x.png"), Directory("snk/open-file.png"), DirectoryBig(
									"snk/open-file@2x.png"), TreeExpand("snk/expand@2x.png"), TreeCollapse(
											"snk/Collapse@2x.png"), Combo("snk/combobox.png"), SpinDown(
													"spin_down.png"), SpinUp("spin_up.png"), Menu("snk/Menu@2x.png"),
	MenuBlue("snk/MenuBlue@2x.png"), MenuWhite("snk/MenuWhite@2x.png"), MenuOpen("snk/MenuOpen@2x.png"),

	ScreenImage("stm32_newline.jpg"),

	// Clock icons
	ClockZoomIn("snk/Zoom-in-dark-blue@2x.png"), ClockNoZoom("snk/fullscreen-dark-blue@2x.png"), ClockZoomOut(
			"snk/Zoom-out-dark-blue@2x.png"),

	// Pinout tab icons
	ZoomIn("snk/Zoom-in@2x.png"), NoZoom("snk/fullscreen@2x.png"), ZoomOut("snk/Zoom-out@2x.png"), Reset(
			"snk/Reset@2x.png"), ResetGray("snk/Reset@2x.png"), MoveUp("move_up48px.png"), MoveDown(
					"move_down48px.png"), Next("next48px.png"), Previous("previous48px.png"),

	// Resolves Pin Conflict
	ResolveIssues("red_ok.png"),

	// Mode selection icons
	ToConfigureIcon("snk/Need-to-configure-dark-blue@2x.png"), PeriphWarning("snk/warning2.png"), PeriphWarning20(
			"snk/warning.png"), PeriphError("snk/error@2x.png"), PeriphDisable(
					"snk/unavailable@2x.png"), ErrorSmall("snk/error.png"),

	// Check / Modified list Boxes
	SelectedListItem("snk/checked@2x.png"), ModifiedListItem("checked@2xblue.png"), ListItem("empty.png"),

	// New project Icons
	Save("save.png"), SaveAs("save_as.png"), New("new.gif"), Open("open_config.png"), MultipleScan(
			"multiplescan.png"), Collapse("collapse.png"), Expand("expand.png"), Undo(
					"snk/undo@2x.png"), Redo("snk/redo@2x.png"), CodeGeneration("generatecode.gif"),

	// Windows Menu Icons
	About("about.gif"), Help("help.gif"),

	// Icon used in the Windows Title bar;
	ProductIcon("MicroXplorer32x32.png"), MxGrey("MicroXplorerGreyLogo.png"),

	// Cursor Icons for Copy and move
	CursorCopy("copycursor.gif"), CursorMove("movecursor.gif"),

	// Help Scenario
	DisableModes("snk/unavailable@2x.png"),

	// Generate Excel Report
	ReportGeneration("report.png"),

	// LOGOs
	STLogo("STgrayMiddle.png"), STLifeAugmented("STLogo.png"), STLifeAugmentedNew("st.png"), CubeNew(
			"STM32CubeMX_picto_title.png"), STLogoBlue("ST_Logo_Qi_96x50.png"),

	// LEDs
	LedOn("snk/checked@2x.png"), LedOff("snk/unavailable@2x.png"),

	// Start page main icon; yellow cube word
	STCube("cube.png"),

	// Pin definition icone, (Pin, STacked Pin free, locked)
	BlackPin("black_pin_48.png"), Index("index.gif"), InstallPatch("installpatch.png"), DownArrow(
			"downarrow.png"), StackedPin("stack.png"), PadFreePin("padfree.png"), PadLockPin("padlock.png"),

	// Documentation folders icon
	Docs("RS1216_document_white.png"), DocsGrey("RS1216_document_medium_grey.png"),

	// Development boards icon
	Kits("board.png"), Settings("settings.png"),

	// Start page image when no MCU/board is selected
	STM8("Module_STM8_43x33.png"), STM8Grey("Module_STM8_Grey_43x33.png"), STM32("Module_STM32_35x35.png"), STM32Grey(
			"Module_STM32_grey_35x35.png"),

	Update("update2.png"),

	STMicro("ST_Logo_123x64.png"),

	STM32CubeLogo("STM32Cube_Logo.png"),

	// Start page - social icons
	Facebook("FB-f-Logo__blue_29.png"), Twitter("1415983223_square-twitter-32.png"), YouTube(
			"YouTube-icon-full_color-34x24.png"),

	MCUFinderAppSmall("MCUFinderIcon40x40.png"), MCUFinderAppLarge("MCUFinderAppIcon60x60.png"), MCUFinderTitleLarge(
			"Title_MCU_Finder_large.png"), MCUFinderTitleMedium("Title_MCU_Finder_medium.png"),

	E2e("multimedia_convergence_dark_blue.png"),

	Search("snk/Search@2x.png"),

	MCUFinderSplash("STMCUFinder_splash.png"),

	LongevityCommitment("RS4029_10years_longevity_light_blue.png"), DefaultAd("default_ad.jpg"),

	// Import on table view
	RotateCW("snk/RotateCW@2x.png"), RotateCCW("snk/RotateCCW@2x.png"), FlipHorizon("snk/Flip-H@2x.png"), FlipVertical(
			"snk/Flip-V@2x.png"),

	// Expand / collapse.
	CloseNavigation("close_navi.png"), OpenNavigation("open_navi.png"), CloseNavigationV("close_navi_v.png"),
	OpenNavigationV("open_navi_v.png"), ShowContext("showContext.png"), HideContext(
			"hideContext.png"), ShowPowerDomain("showPowerDomain.png"), HidePowerDomain(
					"hidePowerDomain.png"), ResetIPOrder("snk/Reset@2x.png"), Context("context.png"),

	HorizontalSplit("horizontal_split.png"), VerticalSplit("vertical_split.png"),

	Empty("empty.png"), StepUp("snk/step-up@2x.png"), StepDown("snk/step-down@2x.png"), ResetAZ(
			"snk/a-to-z@2x.png"), AddSw("bricks.png"),

	// Icons of pack migration warning icons
	PackMigration("packmigration.png"),

	Keil("keil.png"), St("st.png"), WolfSsl("wolfssl.png"), WolfSsl_big("wolfssl_logo.png"), Lwip("lwip.png"), Lwip_big(
			"lwip_big.png"), Arm("arm.png"),

	Driver("TP_CLASS_Driver.png"), Network("TP_CLASS_Network.png"), Graphic("TP_CLASS_Graphics.png"), Fs(
			"TP_CLASS_Filesystem.png"), Usb("TP_CLASS_Usb.png"), Rtos("Rtos.png"), NbEditor("snk/settings.png"), TP_Rtos(
					"TP_CLASS_RTOS.png"), Dsp("TP_CLASS_Dsp.png"),

	Leaf("leaf.png"), MissingProposal("TP_ko.png"), OpenFolder("open48px.png"), Butterfly("Butterfly.png"), SmallCube(
			"smallcube.png"), MadeForSTM32(
					"madeforstm32.png"), Cart("TP_cart_32x32.png"), ConfigOK("snk/checked@2x.png"), ConfigIssue(
							"snk/error@2x.png"),

	// ThridParties

	ThirdPartiesDocs("TP_1413999951_emblem-documents.png"), ThirdPartiesFeatures(
			"TP_1413998997_file_search.png"), ThirdPartiesSolve("TP_salmon-solutions-32.png"), ThirdPartiesDelete(
					"snk/error.png"), ThirdPartyAddToCart("TP_add_to_shopping_cart.png"),

	ThirdPartiesInstall("TP_green arrow.png"),

	ThirdPartiesNotDownloaded("TP_NotDownloaded.png"),

	ThirdPartiesInternalSolution("TP_Internal-solution-icon.png"), ThirdPartiesExternalSolution(
			"TP_External-solution-icon.png"), ThirdPartiesIncompatible("TP_sens_interdit-150x150.png"),

	ConfigCol("col_add.png"), OnGoing("ongoing.png"), ToggleRight("toggleRight.png"), ToggleLeft("toggleLeft.png"),
	Solution("TP_solution.png"), SolutionOk("TP_solution_ok.png"),

	// Boolean widget individual images
	SwitchOn("switchIconOnGreen.png"), SwitchOff("switchIconOffFushia.png"), SwitchInactive(
			"switchIconInactive.png"), SwitchOnHover("switchIconOnGreen_Hover.png"), SwitchOffHover(
					"switchIconOffFushia_Hover.png"),
	// Ternary widget individual images
	ThreeState1("three_state_1.png"), ThreeState2("three_state_2.png"), ThreeState3("three_state_3.png"),

	ThreeState1Hover("three_state_1_hover.png"), ThreeState2Hover("three_state_2_hover.png"), ThreeState3Hover(
			"three_state_3_hover.png"),

	Link("snk/link.png"), LinkGrey("snk/linkgrey.png"), LinkInButton("snk/link-inButton.png"), NewWindow(
			"snk/New-window@2x.png"), Download("snk/Download.png"), Downloaded("snk/Downloaded.png"), ExcelWhite(
					"snk/200px-Microsoft_Excel_2013_logo.png"),

	/**
	 * listBlack and listGrey name the same file, as do saveListBlack and saveListGrey, but each
	 * constant still keeps and fills its own image cache.
	 */
	listBlack("snk/open-file@2x.png"), listGrey("snk/open-file@2x.png"), saveListBlack(
			"snk/Save-search@2x.png"), saveListGrey("snk/Save-search@2x.png"),

	/**
	 * The four ShowFavorites constants from Open to Selected name the same file. Since every
	 * constant caches separately, that file is read once for each of them that is requested.
	 */
	ShowFavoritesOpen("snk/Show-favourite@2x.png"), ShowFavoritesClosed(
			"snk/Show-favourite@2x.png"), ShowFavoritesDisabled(
					"snk/Show-favourite@2x.png"), ShowFavoritesSelected(
							"snk/Show-favourite@2x.png"), ShowFavoritesUnselected(
									"snk/Show-favourite-unselected@2x.png"), FavoriteMarked(
											"snk/favourite@2x.png"), FavoriteUnmarked(
													"snk/Not-favourite@2x.png"), FavoriteClicked(
															"snk/bookmark-cllicked@2x.png"), FavoriteDisabled(
																	"snk/bookmark-disabled@2x.png"),

	/**
	 * The semicolon after the last constant must stay; the fields and methods below are shared
	 * members of every constant.
	 */
	Pdf("pdf.png"), InUseIP("snk/justchecked.png"), garbageGrey("garbage.png");

	/**
	 * The path of the MicroXplorer/image directory
	 */
	private final String imagePath = "com/st/microxplorer/image/";

	/**
	 * Cached image, loaded on the first call to getImage().
	 */
	private BufferedImage image = null;
	/**
	 * Resource path of the image file, built by the constructor.
	 */
	String imagefilename;
	/**
	 * Bare file name as passed to the constructor, e.g. "pdf.png" for Pdf, without the image
	 * directory that imagefilename carries.
	 */
	private String m_fileName = "";

	/**
	 * Returns the name without its directory prefix, so it is not a loadable resource path on its
	 * own; getUrl and getImage use the full path.
	 */
	public String getFileName() {
		return m_fileName;
	}

	/**
	 * Enum Image file constructor
	 *
	 * @param imagename
	 *            String variable containing the current image file name.
	 */
	private IconsList(String imagename) {
		// imagePath is a constant initializer and is already set here, so Pdf gets
		// "com/st/microxplorer/image/pdf.png". The static fields log and appletInterface are not
		// yet initialized while the constants are being constructed, so this constructor must not
		// use them.
		imagefilename = imagePath + imagename;
		m_fileName = imagename;
	}

	/**
	 * Loads lazily: the first call reads the resource into image, and later calls return that same
	 * object without reading again. appletInterface is consulted only on that first read, so
	 * changing it afterwards does not affect a constant that is already cached.
	 */
	public BufferedImage getImage() {
		log.trace("Get Image:" + imagefilename);
		if (image == null) {
			try {
				if (appletInterface) {
					// applet mode: load through the class resource path
					String localName = "/" + imagefilename;
					// Class.getResourceAsStream treats a leading slash as an absolute name, so the
					// path resolves from the root rather than relative to this class's package.
					image = ImageIO.read(IconsList.class.getResourceAsStream(localName));

				} else {
					// The system class loader expects names without a leading slash, which is why
					// imagefilename is used unchanged here.
					image = ImageIO.read(ClassLoader.getSystemResourceAsStream(imagefilename));
				}
			} catch (IOException ex) {
				// On an IOException the cache stays null and null is returned, so the next call
				// attempts the read again. ImageIO.read also returns null when no reader accepts
				// the data, which leaves the cache empty as well.
				log.error("IO error while reading file " + imagefilename);
				return null;

			}
		}
		return image;
	}

	public URL getUrl() {
		// Tries the class loader that loaded this enum first and falls back to the system class
		// loader; the result is null if neither finds the resource. Unlike getImage, this lookup
		// ignores appletInterface.
		URL url = this.getClass().getClassLoader().getResource(imagefilename);
		if (url == null) {
			url = ClassLoader.getSystemClassLoader().getResource(imagefilename);
		}
		return url;
	}

	public String getFullPath() {
		URL l_Url = this.getClass().getClassLoader().getResource(imagefilename);

		if (l_Url == null) {
			l_Url = ClassLoader.getSystemClassLoader().getResource(imagefilename);
		}
		// Returns the file part of the URL, which is resolved the same way as in getUrl.
		String path = l_Url.getFile();
		return path;
	}

	public Icon getIcon() {
		// Wraps the cached image at its native size.
		return new ImageIcon(getImage());
	}

	public BufferedImage getImage(int size) {
		// Square shortcut: getImage(16) is the same as getImage(16, 16).
		return getImage(size, size);
	}

	public BufferedImage getImage(int width, int height) {
		BufferedImage bImage = getImage();
		int nativeWidth = bImage.getWidth();
		int nativeHeight = bImage.getHeight();
		// When the requested size equals the native size, the cached instance itself is returned,
		// so drawing on it changes what every later caller receives. Otherwise a new scaled copy
		// is built on every call and is not cached; for example, a 48x48 file requested at 24
		// yields a fresh 24x24 image each time.
		if ((nativeWidth == width) && (nativeHeight == height)) {
			return bImage;
		} else {

			return GraphicsUtilities.createThumbnail(bImage, width, height);
		}
	}

	public Icon getIcon(int size) {
		return new ImageIcon(getImage(size, size));
	}

	public Icon getIcon(int width, int height) {
		return new ImageIcon(getImage(width, height));
	}

	public Icon getIcon(int width, int height, String description) {
		// The description goes to ImageIcon, which reports it as the icon's description text.
		return new ImageIcon(getImage(width, height), description);
	}

	/**
	 * Shared by all constants and true by default: true makes getImage use the class resource
	 * stream, false the system class loader.
	 */
	static boolean appletInterface = true;

	/**
	 * To affect a constant, call this before that constant's first getImage, because the loading
	 * choice is made only while nothing is cached.
	 */
	static public void setAppletInterface(boolean aValue) {
		appletInterface = aValue;
	}

	/**
	 * Declaration of logger for the current class.
	 */
	static final Logger log = Logger.getLogger(IconsList.class.getName());
}
