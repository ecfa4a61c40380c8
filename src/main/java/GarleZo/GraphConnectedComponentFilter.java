package GarleZo;

import FennoRen.HandlingImage;

import JalroVel.RegionLight;
import JalroVel.RegionManagerFastBlackAndWhite;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.media.jai.PlanarImage;

/**
 * The connected components (8-connected) of the information pixels (0) of a black-and-white
 * image, held in RMF for filtering. With DeleteSmallCC, the components whose bounding box is both
 * narrower than MinWidth and lower than MinHeight are dropped at once.
 */
public class GraphConnectedComponentFilter {

	public RegionManagerFastBlackAndWhite RMF;

	public GraphConnectedComponentFilter(PlanarImage ImBW, boolean DeleteSmallCC, int MinWidth, int MinHeight) throws Exception {
		PlanarImage info = new HandlingImage().InvertBW(ImBW);
		ImageLabel8cc IL = new ImageLabel8cc(info);
		RMF = new RegionManagerFastBlackAndWhite(IL.ImLabel, info);
		if (DeleteSmallCC)
			RMF.DeleteCCUnderShapreCriteria(MinWidth, MinHeight);
	}

	/**
	 * Merges the components closer than dist (single linkage over every SubSampling-th pixel of
	 * each), transitively: each group of the "closer than dist" graph becomes one region.
	 */
	public void MergeCloseCC(int dist, int SubSampling) {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(RMF.Regions.values());
		int n = L.size();
		int[] parent = new int[n];
		for (int i = 0; i < n; i++)
			parent[i] = i;
		for (int i = 0; i < n; i++) {
			Rectangle ri = L.get(i).getBoundingBox();
			for (int j = i + 1; j < n; j++) {
				if (Find(parent, i) == Find(parent, j))
					continue;
				Rectangle rj = L.get(j).getBoundingBox();
				// The pixels are at least as far apart as the boxes.
				double gx = Math.max(0, Math.max(rj.x - (ri.x + ri.width - 1), ri.x - (rj.x + rj.width - 1)));
				double gy = Math.max(0, Math.max(rj.y - (ri.y + ri.height - 1), ri.y - (rj.y + rj.height - 1)));
				if (Math.sqrt(gx * gx + gy * gy) >= dist)
					continue;
				if (L.get(i).DistanceSpatialSimpleLinkage(L.get(j), SubSampling) < dist)
					parent[Find(parent, j)] = Find(parent, i);
			}
		}
		for (int i = 0; i < n; i++) {
			int r = Find(parent, i);
			if (r != i) {
				L.get(r).MergeRegion(L.get(i));
				RMF.Regions.remove(L.get(i).Id + "");
			}
		}
	}

	private int Find(int[] parent, int a) {
		while (parent[a] != a)
			a = parent[a];
		return a;
	}
}
