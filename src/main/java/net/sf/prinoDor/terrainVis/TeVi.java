/*
 * Shows a terrain in a Java 3D window inside a Swing panel, built from a static square height map
 * and an optional texture image or file. The static activate methods store the data, then create
 * or replace the single TeVi instance in a shared frame. The constructor calls init, which builds
 * the universe, the object and navigation roots, and an always-on bounding leaf. It then loads the
 * texture and calls createSceneGraph, which reads HeightMap. So the static fields must be set
 * before any TeVi is constructed.
 */
package net.sf.prinoDor.terrainVis;

import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingLeaf;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Texture2D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class TeVi extends JPanel {
	/**
	 * The single viewer panel; activate replaces it with a new TeVi rather than reusing it.
	 */
	private static TeVi instance;
	/**
	 * Read by createSceneGraph during construction, so it must be set before a TeVi is created;
	 * its length is taken as a square grid.
	 */
	private static int HeightMap[];
	/**
	 * Static like TextureImage, so a texture given to one activate call stays in effect for later
	 * calls that pass none.
	 */
	private static File TextureFile = null;
	private Texture2D Texture = null;
	private int Width;
	protected static JFrame frame;
	protected static JDialog infoDialog;
	private static final String HELP_URL = "file:manual/teviHelp.html"; 
	
	
	private SimpleUniverse SimpleU = null;
	private BranchGroup ObjRoot = null;
	private BranchGroup NavRoot = null;
	/**
	 * Scheduling and application region shared by the mouse, key and per-frame behaviors and the
	 * background; it is put in the platform geometry so it moves with the viewer.
	 */
	private BoundingLeaf AlwaysOnBoundingLeaf = null;

	private TMouseBehavior MouseBeh;
	
	protected Terrain terrain;

	private static BufferedImage TextureImage;

	public TeVi() {
		init();
	}

	public void init() {

		this.setLayout(new BorderLayout());

		GraphicsConfigTemplate3D gctTmpl = new GraphicsConfigTemplate3D();
		GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gDevice = gEnv.getDefaultScreenDevice();
		GraphicsConfiguration gConfig = gDevice.getBestConfiguration(gctTmpl);

		Canvas3D canvas3D = new Canvas3D(gConfig);
		canvas3D.setSize(getWidth(), getHeight());
		canvas3D.setStereoEnable(true);
		
		add(canvas3D, BorderLayout.CENTER);
		this.add(makeToolBar(), BorderLayout.NORTH);
		
		SimpleU = new SimpleUniverse(canvas3D);

		ObjRoot = new BranchGroup();
		NavRoot = new BranchGroup();
		
		// Both roots go live at addBranchGraph below, yet NavRoot still gets the mouse and key
		// behavior groups afterwards; without these capabilities those addChild calls on a live
		// group would fail.
		ObjRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		ObjRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		NavRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		NavRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);

		SimpleU.addBranchGraph(ObjRoot);
		SimpleU.addBranchGraph(NavRoot);

		AlwaysOnBoundingLeaf = new BoundingLeaf(new BoundingSphere(new Point3d(), 100000.0));
		PlatformGeometry platformGeom;
		platformGeom = new PlatformGeometry();
		platformGeom.addChild(AlwaysOnBoundingLeaf);
		platformGeom.compile();
		SimpleU.getViewingPlatform().setPlatformGeometry(platformGeom);

		BranchGroup mbg = new BranchGroup();
		// Created here because createSceneGraph calls MouseBeh.setup and passes it to the
		// per-frame behavior, so it must already exist.
		MouseBeh = new TMouseBehavior();
		MouseBeh.setSchedulingBoundingLeaf(AlwaysOnBoundingLeaf);
		mbg.addChild(MouseBeh);
		NavRoot.addChild(mbg);

		// With no texture source, Texture stays null and the terrain is built without one.
		if (TextureFile != null || TextureImage != null) loadTexture();
				
		BranchGroup Scene = createSceneGraph(SimpleU);
		ObjRoot.addChild(Scene);

	}
	
	/**
	 * Prefers TextureImage over TextureFile; a read error prints the trace and leaves Texture as
	 * it was.
	 */
	private void loadTexture() {
		TextureLoader TexLoader = null;
		ImageComponent2D ic2d = null;
				
		try {
			if (TextureImage != null) TexLoader = new TextureLoader(TextureImage, this);
			else TexLoader = new TextureLoader(ImageIO.read(TextureFile), this);
		} catch (IOException e) {
			// the terrain is shown without texture, as when no texture is set
			e.printStackTrace();
			return;
		}

		ic2d = TexLoader.getImage();

		// Base-level-only RGB texture sized to the loaded image, using NICEST filtering for both
		// minification and magnification.
		Texture = new Texture2D(Texture2D.BASE_LEVEL, Texture2D.RGB, ic2d.getWidth(), ic2d.getHeight());
		Texture.setImage(0, ic2d);
		Texture.setEnable(true);
		Texture.setMinFilter(Texture2D.NICEST);
		Texture.setMagFilter(Texture2D.NICEST);
	}
	
	/**
	 * Reloads the texture from the static sources first, so the new heights are shown with the
	 * current image.
	 */
	private void updateTerrain(int el[]) {
		loadTexture();
		terrain.updateHeightMap(el, Texture, 0.0f, 0.0f);
	}

	private BranchGroup createSceneGraph(SimpleUniverse su) {
		BranchGroup terRoot = new BranchGroup();

		TransformGroup vpTrans = su.getViewingPlatform().getViewPlatformTransform();
		Transform3D t3d = new Transform3D();
		
		// lookAt yields a view matrix; inverting it gives the platform transform that puts the eye
		// at (15,15,15), looking at the origin with Y up.
		t3d.lookAt(new Point3d(15.0, 15.0, 15.0), new Point3d(), new Vector3d(0.0, 1.0, 0.0));

		t3d.invert();
		vpTrans.setTransform(t3d);

		// Side length of the grid, truncated: 263169 entries give 513 and the 33 entries in main
		// give 5. Cell spacing 30/Width keeps the terrain about 30 units wide at any resolution,
		// about 0.058 per cell for 513.
		Width = (int) Math.sqrt(HeightMap.length);

		terrain = new Terrain(su, HeightMap, Texture, 0.0f, 0.0f, 30.0f/Width, 3.0f );
		terRoot.addChild(terrain);
		BranchGroup back = new BranchGroup();
		Background background = new Background(new Color3f(Color.blue));
		// Tied to the always-on leaf so the blue background applies wherever the viewer moves.
		background.setApplicationBoundingLeaf(AlwaysOnBoundingLeaf);
		back.addChild(background);
		back.compile();
		terRoot.addChild(back);

		MouseBeh.setup(vpTrans, 0.008f, false);

		// Specify the behaviors and geometry for navigation 
		BranchGroup kbg = new BranchGroup();
		TKeyBehavior KeyBeh = new TKeyBehavior(terrain,.5f);
		KeyBeh.setSchedulingBoundingLeaf(AlwaysOnBoundingLeaf);
		kbg.addChild(KeyBeh);
		NavRoot.addChild(kbg);

		// Receives the terrain, the view transform and both input behaviors, and is scheduled by
		// the same always-on leaf.
		TEachFrameBehavior efBeh = new TEachFrameBehavior(terrain, vpTrans, KeyBeh, MouseBeh);
		efBeh.setSchedulingBoundingLeaf(AlwaysOnBoundingLeaf);
		terRoot.addChild(efBeh);

		terRoot.compile();

		return terRoot;
	}

	/**
	 * Removes every locale from the universe, detaching the whole scene graph; activate calls it
	 * before replacing the panel.
	 */
	public void destroy() {
		SimpleU.removeAllLocales();
	}
	
	/**
	 * Builds the non-modal help dialog once, owned by the current frame; if the page can't be
	 * loaded the error is printed, infoDialog stays null and the next call tries again.
	 */
	public static void displayInfo() {
		if (infoDialog == null ) {
			try {
				JEditorPane editorPane = new JEditorPane( HELP_URL );
				editorPane.setEditable(false);
				infoDialog = new JDialog(frame, "TerrainVis help", false);
				infoDialog.getContentPane().add(new JScrollPane(editorPane), BorderLayout.CENTER);
				infoDialog.setSize(300, 400);
			} catch( IOException ioe ) {
				System.out.println( ioe.getMessage() );
			}
		}
		if (infoDialog != null) {
			infoDialog.setVisible(true);
		}
	}

	private JComponent makeToolBar() {
		JToolBar toolbar = new JToolBar();
		JButton b = new JButton("help");
		b.addActionListener( new ActionListener() { 
			public void actionPerformed( ActionEvent e ) { displayInfo(); }
		});
		toolbar.add(b);	
		return toolbar;
	}
	
	
	/**
	 * Stores the texture in its static field, then builds the viewer through activate(int[]).
	 */
	public static void  activate(int[] heights, File textureFile) {
		TextureFile = textureFile;
		activate(heights);
	}
	public static void  activate(int[] heights, BufferedImage textureImg) {
		TextureImage = textureImg;
		activate(heights);
	}

	/***
	 * activate creates a frame to visualize the Terrain and fills it with a TerrainViewer
	 * 
	 * @param el: array containing the height map for the terrain
	 */
	public static void activate(int[] el) {
		
		// Stored before any constructor runs, because init reads it.
		HeightMap = el;
	
		// Closing the frame only disposes the window, so frame and instance persist and later
		// calls reuse the frame.
		if (instance == null ) {
			frame = new JFrame("Terrain Viewer");
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			instance = new TeVi();
			frame.getContentPane().add(instance);
			frame.setSize(500, 500);
			frame.setVisible(true);
		} else {
			System.out.println(" Free mem .... "+Runtime.getRuntime().freeMemory());
			System.gc();
			System.out.println(" Free mem done "+Runtime.getRuntime().freeMemory());

			// Tears down the old universe and removes its panel before building a new TeVi from
			// the new height map; setVisible shows the frame again if it was closed.
			instance.destroy();
			frame.getContentPane().remove(instance);
			instance = new TeVi();
			frame.getContentPane().add(instance);
			if (frame == null ) {
				frame = new JFrame("Terrain Viewer");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(instance);
				frame.setSize(500, 500);
			}
			frame.setVisible(true);
		}
	}

	public static void main(String[] args) {
		// Demo data: 33 random heights in 0..499 and no texture.
		HeightMap = new int[33];
		for (int i= 0; i < 33; i++)
			HeightMap[i] = (int)(Math.random() * 500.0);
	
		TextureFile = null;
		
		frame = new JFrame("Terrain Viewer");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		instance = new TeVi();
		frame.getContentPane().add(instance);
		frame.setSize(500, 500);
		frame.setVisible(true);
	
	}


}
