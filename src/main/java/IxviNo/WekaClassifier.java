/*
 * Trains Weka classifiers on ARFF data loaded through ReadArff and reports how they do. Most
 * methods return the error rate, the fraction of instances misclassified. It comes from k-fold
 * cross-validation when given one data set, or from a separate test set when given two. IB1
 * returns the whole Evaluation instead, and IBk relabels a test file with an already built model.
 * Each call makes its own classifier and Evaluation, so no state is kept between calls.
 */
package IxviNo;

import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMO;
import weka.classifiers.lazy.IB1;
import weka.classifiers.lazy.IBk;
import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.Instances;
import weka.core.NormalizableDistance;

public class WekaClassifier {

	public static void main(String[] args) {
	}
	public double Kppv(String training) throws Exception{
		Instances traningarff= new ReadArff().ArffFileReader( training);
		IB1 kppv= new IB1();
		kppv.buildClassifier(traningarff);
		
		Evaluation eval = new Evaluation(traningarff);
		// This method uses five folds, while the other cross-validating methods use two. The
		// Random from getRandomNumberGenerator(1) is seeded from 1 and the data, so the same file
		// gives the same fold split and error on every run.
		eval.crossValidateModel(kppv, traningarff, 5, traningarff.getRandomNumberGenerator(1));
		
		return (eval.errorRate());
		
	}
	public double SVM(String training) throws Exception{
		SMO SVM = new SMO ();
		
		Instances traningarff= new ReadArff().ArffFileReader( training);
		SVM.buildClassifier(traningarff);
		Evaluation eval = new Evaluation(traningarff);
		eval.crossValidateModel(SVM, traningarff, 2, traningarff.getRandomNumberGenerator(1));
		
		return (eval.errorRate());
	}
	public double tree_J48(String training) throws Exception{
		J48 tree= new J48();
		Instances traningarff= new ReadArff().ArffFileReader( training);
		tree.buildClassifier(traningarff);
		
		Evaluation eval = new Evaluation(traningarff);
		
		eval.crossValidateModel(tree, traningarff, 2, traningarff.getRandomNumberGenerator(1));
	
		
		return eval.errorRate();
	}
	public double SVM(Instances traningarff) throws Exception{
		
		SMO SVM = new SMO ();
		
	
		SVM.buildClassifier(traningarff);
		Evaluation eval = new Evaluation(traningarff);
		
		eval.crossValidateModel(SVM, traningarff, 2, traningarff.getRandomNumberGenerator(1));
		
		return (eval.errorRate());
	}
	public double tree_J48(Instances traningarff) throws Exception{
		J48 tree= new J48();
		
		tree.buildClassifier(traningarff);
		
		Evaluation eval = new Evaluation(traningarff);
		
		eval.crossValidateModel(tree, traningarff, 2, traningarff.getRandomNumberGenerator(1));
	
		
		return eval.errorRate();
	}
	public double  SVM(String training,String test) throws Exception{
		SMO SVM = new SMO ();
		
		Instances traningarff= new ReadArff().ArffFileReader( training);
		Instances testarff= new ReadArff().ArffFileReader( test);
		SVM.buildClassifier(traningarff);
		Evaluation eval = new Evaluation(traningarff);
		
		// The Evaluation takes its header and class priors from the training set, so the test file
		// must share that attribute layout for its rows to be scored.
		eval.evaluateModel(SVM, testarff);
		
		return eval.errorRate();
	}
	
	public Evaluation IB1(String training, String test) throws Exception{
		IBk kNN = new IBk();
		kNN.setKNN(1);
		((NormalizableDistance) kNN.getNearestNeighbourSearchAlgorithm().getDistanceFunction()).setDontNormalize(true);
		
		Instances traningarff= new ReadArff().ArffFileReader( training);
		Instances testarff= new ReadArff().ArffFileReader( test);
		kNN.buildClassifier(traningarff);
		
		Evaluation eval = new Evaluation(traningarff);
		
		eval.evaluateModel(kNN, testarff);
		
		// The Evaluation is returned whole so the caller can read more than the error rate, such
		// as the confusion matrix.
		return eval;
		
	}
	public double OneNN(String training, String test) throws Exception{
		IBk kNN = new IBk();
		kNN.setKNN(1);
		((NormalizableDistance) kNN.getNearestNeighbourSearchAlgorithm().getDistanceFunction()).setDontNormalize(true);
		
		Instances traningarff= new ReadArff().ArffFileReader( training);
		Instances testarff= new ReadArff().ArffFileReader( test);
		kNN.buildClassifier(traningarff);
		
		Evaluation eval = new Evaluation(traningarff);
		
		eval.evaluateModel(kNN, testarff);
		
		return (eval.errorRate());
	}
	public double SVM(Instances traningarff,Instances testarff) throws Exception{
		SMO SVM = new SMO ();
		
		
		SVM.buildClassifier(traningarff);
		Evaluation eval = new Evaluation(traningarff);
		
		eval.evaluateModel(SVM, testarff);
		
		return (eval.errorRate());
	}

	/**
	 * Labels each row of the test file with the trained model: k neighbours, window size as IBk's
	 * -W (0 = no limit). The test file's class header differs from the training one, so labels go
	 * by name; a label the test header lacks becomes defaultLabel. Rows stay in file order.
	 */
	public Instances IBk(IBk model, int k, String test, int window, String defaultLabel) throws Exception{
		// k and window are set on the caller's model, so they stay in effect for its later uses.
		model.setKNN(k);
		model.setWindowSize(window);
		// The model must already be built, because its search algorithm holds the training
		// instances whose class attribute decodes each prediction.
		Attribute trainclass = model.getNearestNeighbourSearchAlgorithm().getInstances().classAttribute();
		Instances testarff= new ReadArff().ArffFileReader( test);
		for (int i = 0; i < testarff.numInstances(); i++) {
			// classifyInstance returns an index into the training class values, and value() turns
			// it into a name. For example, index 2 of training {a,b,c} gives "c", which may sit at
			// another index in the test header.
			String label = trainclass.value((int) model.classifyInstance(testarff.instance(i)));
			// setClassValue(String) needs a value of the test class attribute, so defaultLabel
			// must itself be one of them.
			if (testarff.classAttribute().indexOfValue(label) < 0)
				label = defaultLabel;
			// Test rows are overwritten in place, and the loaded set is returned rather than a
			// copy.
			testarff.instance(i).setClassValue(label);
		}
		return testarff;
	}

}
