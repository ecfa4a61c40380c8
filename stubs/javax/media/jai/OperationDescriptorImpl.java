// Stand-in for javax.media.jai.OperationDescriptorImpl of Java Advanced Imaging (not served by any
// registry): a descriptor built from its resources ("GlobalName", ...) and its parameter lists.
package javax.media.jai;

public class OperationDescriptorImpl implements OperationDescriptor {

	protected String[][] resources;
	protected int numSources;
	protected String[] paramNames;
	protected Object[] paramDefaults;

	public OperationDescriptorImpl(String[][] resources, String[] supportedModes, int numSources,
			String[] paramNames, Class[] paramClasses, Object[] paramDefaults, Object[] validParamValues) {
		this.resources = resources;
		this.numSources = numSources;
		this.paramNames = paramNames == null ? new String[0] : paramNames;
		this.paramDefaults = paramDefaults;
	}

	/** The "GlobalName" resource. */
	public String getName() {
		for (int i = 0; i < resources.length; i++)
			if ("GlobalName".equals(resources[i][0]))
				return resources[i][1];
		throw new IllegalArgumentException("OperationDescriptorImpl: no GlobalName resource");
	}

	public int getNumSources() {
		return numSources;
	}

	public int getNumParameters() {
		return paramNames.length;
	}

	public Object getParamDefaultValue(int index) {
		return paramDefaults == null ? null : paramDefaults[index];
	}
}
