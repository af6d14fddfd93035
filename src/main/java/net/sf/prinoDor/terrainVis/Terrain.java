package net.sf.prinoDor.terrainVis;

import com.sun.j3d.utils.universe.SimpleUniverse;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.vecmath.Point3d;

/**
 * The terrain mesh built from a square height map (row 0 is north, towards -z), shaded from the
 * north-west and textured with the map image when there is one. Heights are taken as metres on a
 * grid whose unit is about a kilometre, times the height scale.
 */
public class Terrain extends BranchGroup {
	/**
	 * The light direction is about unit length: 0.25 + 0.49 + 0.25.
	 */
	private static final float LX = -0.5f, LY = 0.7f, LZ = -0.5f;	// light direction, normalised

	private final Shape3D shape = new Shape3D();
	private final float cellSpacing;
	private final float heightScale;
	private float[] ground;
	private int width;
	private float minX, minZ;

	/**
	 * @param su the universe, whose view must see the whole terrain
	 * @param heights square height map, row by row from the north
	 * @param tex the map image texture, or null
	 * @param x0 x of the terrain's centre
	 * @param z0 z of the terrain's centre
	 * @param cellSpacing distance between grid points
	 * @param heightScale vertical exaggeration
	 */
	public Terrain(SimpleUniverse su, int[] heights, Texture2D tex, float x0, float z0, float cellSpacing, float heightScale) {
		this.cellSpacing = cellSpacing;
		this.heightScale = heightScale;
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		addChild(shape);
		updateHeightMap(heights, tex, x0, z0);
		// The back clip is four terrain widths, so the far side stays visible. It reads width, so
		// it must follow updateHeightMap.
		su.getViewer().getView().setBackClipDistance(4 * width * cellSpacing);
	}

	/** Replaces the mesh and the texture (which may be null). */
	public void updateHeightMap(int[] heights, Texture2D tex, float x0, float z0) {
		// The side is the square root of the count, for example 10000 heights give w 100. Values
		// past w * w are not used.
		int w = (int) Math.sqrt(heights.length);
		// Half the side: w 101 with spacing 1 gives 50, so the grid spans x0 ± 50.
		float half = (w - 1) * cellSpacing / 2;
		float[] h = new float[w * w];
		for (int i = 0; i < h.length; i++)
			h[i] = heights[i] * heightScale / 1000f;
		float[] coords = new float[w * w * 3];
		float[] colors = new float[w * w * 3];
		float[] texCoords = new float[w * w * 2];
		for (int r = 0; r < w; r++) {
			for (int c = 0; c < w; c++) {
				int i = r * w + c;
				coords[3 * i] = x0 - half + c * cellSpacing;
				coords[3 * i + 1] = h[i];
				coords[3 * i + 2] = z0 - half + r * cellSpacing;
				// normal (-dh/dx, 1, -dh/dz) from the neighbours, for a fixed light
				float nx = (h[r * w + Math.max(c - 1, 0)] - h[r * w + Math.min(c + 1, w - 1)]) / (2 * cellSpacing);
				float nz = (h[Math.max(r - 1, 0) * w + c] - h[Math.min(r + 1, w - 1) * w + c]) / (2 * cellSpacing);
				// The dot product of the normal with the light, divided by the normal's length.
				float light = (nx * LX + LY + nz * LZ) / (float) Math.sqrt(nx * nx + 1 + nz * nz);
				// A floor of 0.35 keeps slopes turned away from the light visible.
				float shade = 0.35f + 0.65f * Math.max(0f, light);
				// Without a texture the shade is tinted green; with one it stays grey and
				// modulates the image.
				colors[3 * i] = tex == null ? 0.5f * shade : shade;
				colors[3 * i + 1] = tex == null ? 0.8f * shade : shade;
				colors[3 * i + 2] = tex == null ? 0.4f * shade : shade;
				texCoords[2 * i] = c / (float) (w - 1);
				// v is flipped so that row 0, the north, takes the top of the image.
				texCoords[2 * i + 1] = 1f - r / (float) (w - 1);
			}
		}
		// There is one strip per pair of rows, alternating rows r and r+1 over 2w vertices. For
		// example, w 3 gives 2 strips of 6.
		int[] strips = new int[w - 1];
		int[] index = new int[2 * w * (w - 1)];
		for (int r = 0, k = 0; r < w - 1; r++) {
			strips[r] = 2 * w;
			for (int c = 0; c < w; c++) {
				index[k++] = r * w + c;
				index[k++] = (r + 1) * w + c;
			}
		}
		IndexedTriangleStripArray geom = new IndexedTriangleStripArray(w * w,
				GeometryArray.COORDINATES | GeometryArray.COLOR_3 | GeometryArray.TEXTURE_COORDINATE_2, index.length, strips);
		geom.setCoordinates(0, coords);
		geom.setColors(0, colors);
		geom.setTextureCoordinates(0, 0, texCoords);
		geom.setCoordinateIndices(0, index);
		// Every vertex has one colour and one texture point, so the same index serves all three.
		geom.setColorIndices(0, index);
		geom.setTextureCoordinateIndices(0, 0, index);

		Appearance app = new Appearance();
		if (tex != null) {
			TextureAttributes ta = new TextureAttributes();
			ta.setTextureMode(TextureAttributes.MODULATE);
			app.setTexture(tex);
			app.setTextureAttributes(ta);
		}
		shape.setGeometry(geom);
		shape.setAppearance(app);
		// These fields are set last and are read by getHeight and clamp.
		ground = h;
		width = w;
		minX = x0 - half;
		minZ = z0 - half;
	}

	/** Ground height at (x, z), interpolated; outside the terrain, that of its nearest edge. */
	public float getHeight(float x, float z) {
		float fx = Math.max(0f, Math.min(width - 1, (x - minX) / cellSpacing));
		float fz = Math.max(0f, Math.min(width - 1, (z - minZ) / cellSpacing));
		// Capping c at width - 2 keeps c + 1 inside the row, so on the far edge fx becomes 1. For
		// example, width 101 and fx 100 give c 99 and fx 1.
		int c = Math.min((int) fx, width - 2);
		int r = Math.min((int) fz, width - 2);
		fx -= c;
		fz -= r;
		int i = r * width + c;
		// This is bilinear between the four grid points around (x, z).
		return (ground[i] * (1 - fx) + ground[i + 1] * fx) * (1 - fz) + (ground[i + width] * (1 - fx) + ground[i + width + 1] * fx) * fz;
	}

	/** Moves p's x and z back over the terrain. */
	public void clamp(Point3d p) {
		double size = (width - 1) * cellSpacing;
		p.x = Math.max(minX, Math.min(minX + size, p.x));
		p.z = Math.max(minZ, Math.min(minZ + size, p.z));
	}
}
