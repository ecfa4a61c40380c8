// Stand-in for javax.media.jai.OperationDescriptor of Java Advanced Imaging (not served by any
// registry): what an operation is called, how many sources and which parameters it takes.
package javax.media.jai;

public interface OperationDescriptor {

	String getName();

	int getNumSources();

	int getNumParameters();

	Object getParamDefaultValue(int index);
}
