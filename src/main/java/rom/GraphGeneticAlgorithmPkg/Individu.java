/*
 * Holds one candidate for a genetic search over graph prototypes: for each class it keeps a
 * KRomGraphNominal holding NbGraphPrototype prototype graphs. A fitness call compares every
 * prototype with a learning set and writes named values into Score. The 1NN path and the
 * intra-class path also store the "goodproto" and "allproto" tables returned by the 1NN decision.
 * CrossOVer reads those tables from both parents to build two children, so a parent must be
 * evaluated, or be copied from an evaluated individual with getACopy, before it can cross.
 * Mutation builds one child by mutating every prototype, and children start with no scores.
 */
package rom.GraphGeneticAlgorithmPkg;

import IxviNo.WekaClassifier;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import rom.DataSettingPkg.MakeSettingAutomatically;
import rom.GraphClassificationPkg.KnnGraphClassifier;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;
import rom.Tools;

public class Individu {
    /**
     * Maps the class key given to AddKGraph to that class's KRomGraphNominal, with at most
     * NbClasses entries. Its Hashtable enumeration order is what GetaKGraphFromIndex treats as the
     * class index.
     */
    public Hashtable KGraphVector = new Hashtable();
    /**
     * Keys are the score-name constants below and values are Double; each fitness run overwrites
     * the entries it computes, and getACopy copies them all.
     */
    public Hashtable Score;// attention, le score est cree et manipule par une fonction
    // externe, le compare peut alors par utiliser directement ce Score pour faire les comparaisons
    public int Rank;
    public int NbGraphPrototype;
    public boolean IsDominant = false;
    public int NbClasses;
    public int IdIndividu;
    /**
     * Passed to the 1NN decision as its reject threshold; every assignment in this class sets it
     * to 0.0.
     */
    double RejectThresHold;
    /**
     * Keys are prototype RomGraphNominal objects, looked up with containsKey in CrossOVer; both
     * stay null until a 1NN or intra-class fitness run or getACopy fills them.
     */
    private Hashtable GoodProto, AllProto;// prototypes correctement reconnus, et l'ensemble des prototypes
    /**
     * Score names are matched with equals against these strings in MakeFitness and in the fitness
     * loops.
     */
    public static String Maximize1NNRecognitionRate = "Maximize1NNRecognitionRate";
    public static String MinimizeErrorRate = "MinimizeErrorRate";// Minimiser le taux d'Errreur
    public static String MinimizeIntraClassDistance="MinimizeIntraClassDistance";

    /**
     * Starts with no KGraphs, an empty Score and null prototype tables; the id is not made unique,
     * since CrossOVer and Mutation hand the parent's id to children.
     */
    public Individu(int NbProto, int NbClasses, int Id) {
        this.NbGraphPrototype = NbProto;
        this.NbClasses = NbClasses;
        Score = new Hashtable();
        IdIndividu = Id;
    }

    /**
     * Refuses only once NbClasses entries are held; a repeated class key replaces the earlier
     * KGraph without error because the size does not grow.
     */
    public void AddKGraph(String Classe, KRomGraphNominal Kg)
            throws RomException {
        if (KGraphVector.size() == NbClasses) {
            throw new RomException(
                    "Error KGraph Couldn't be added into the individu., cos It's full. Normal size="
                            + NbClasses + " Now Size=" + KGraphVector.size());
        }
        KGraphVector.put(Classe, Kg);
    }

    /**
     * With one score name, the intra-class name or the 1NN name picks its fitness and any other
     * single name leaves Score untouched; with two names the 1NN fitness fills both and throws if
     * either is unknown; any other length does nothing. NbElementByClass is only used by the
     * intra-class path.
     */
    public void MakeFitness(Hashtable LearningGraphs, String graphDistance,Hashtable NbElementByClass,
                            String[] scoreNames)
            throws RomException {

        // longueur de 1 cos il est possible d'evluer avec d'autres methodes le fitness,...
        if (scoreNames.length == 1) {
            this.RejectThresHold=0.0;
            if(scoreNames[0].equals(Individu.MinimizeIntraClassDistance)){
                FitnessMinimiseDistanceIntraClasse(LearningGraphs, graphDistance,NbElementByClass);
            }
            if(scoreNames[0].equals(Individu.Maximize1NNRecognitionRate)
               ){
                FitnessMaximiseRecognitionRate1NN(LearningGraphs, graphDistance,scoreNames);
            }
        }

        if (scoreNames.length == 2) {
            FitnessMaximiseRecognitionRate1NN(LearningGraphs, graphDistance, scoreNames);
        }


    }

    /**
     * Runs a 1NN classification of the learning graphs against all prototypes of all classes, then
     * turns the counts into rates. Example: 200 learning graphs, toprate 150 and reject 10 give
     * recognition 0.75, reject 0.05 and error 1-(0.75+0.05)=0.2, stored as 0.75 and 0.2.
     */
    void FitnessMaximiseRecognitionRate1NN(Hashtable LearningGraphs, String graphDistance,
            String[] scoreNames) throws RomException {
        KnnGraphClassifier KNN = new KnnGraphClassifier();
        double RecognitionRate = 0.0;
        double RejectRate = 0.0;
        Hashtable AllGraphsOfAllKGraphs = new Hashtable();
        Enumeration kgs = KGraphVector.elements();
        // The size checks here only print the size and call ReadConsole; they never throw, so
        // evaluation goes on with whatever graphs are present.
        if (KGraphVector.size() != NbClasses) {
            System.out.println(KGraphVector.size() + "kgvect");
            new Tools().ReadConsole();
        }
        while (kgs.hasMoreElements()) {
            KRomGraphNominal KG = (KRomGraphNominal) kgs.nextElement();
            if ((KG.KGraphs.size() != NbGraphPrototype)) {
                System.out.println(KG.KGraphs.size() + "kg");
                new Tools().ReadConsole();
            }
            // dans chaque kgraph on parcours l'ensemble des graphes, et on ajoutes ces graphes a un vecteur
            // uniquement pour performer la 1NN des prototypes,
            Enumeration graphs = KG.KGraphs.elements();
            while (graphs.hasMoreElements()) {
                RomGraphNominal g = (RomGraphNominal) graphs.nextElement();
                g.ExtractFingerPrint();
                // Keyed by file name, so two prototypes sharing a file name keep only the last
                // one; the total-size check below then reports fewer than
                // NbClasses*NbGraphPrototype graphs.
                AllGraphsOfAllKGraphs.put(g.GetFileName(), g);
            }
        }
        // une fois on a tout les graphes on performe la 1NN.

        if (AllGraphsOfAllKGraphs.size() != (NbClasses * NbGraphPrototype)) {
            System.out.println(AllGraphsOfAllKGraphs.size() + "plplpl");
            new Tools().ReadConsole();
        }
        // The distance matrix from MakeClassification feeds MakeRecognitionNumberAndRejet with k =
        // 1, which returns counts under "toprate" and "reject" plus the two prototype tables.
        Hashtable MatIndexAndDist = KNN.MakeClassification(AllGraphsOfAllKGraphs, LearningGraphs,
                graphDistance);
        try {
            RejectThresHold =0.0;
            Hashtable PerfAndRely = KNN.MakeRecognitionNumberAndRejet(MatIndexAndDist, 1, AllGraphsOfAllKGraphs,
                            LearningGraphs, RejectThresHold);
            double perf = ((Double) PerfAndRely.get("toprate")).doubleValue();
            double reject= ((Double) PerfAndRely.get("reject")).doubleValue();
            GoodProto = (Hashtable) PerfAndRely.get("goodproto");
            AllProto = (Hashtable) PerfAndRely.get("allproto");
            RecognitionRate = perf / LearningGraphs.size();
            RejectRate=reject/ LearningGraphs.size();
            // le taux d'erreur est ce qui n'est ni reconnu ni rejete
            double error=1-(RecognitionRate+RejectRate);
            // From here on RejectRate holds the error rate rounded to four decimals, and that
            // value is what MinimizeErrorRate receives.
            RejectRate=new Tools().FormatDoubleValue4Decimal(error);
            RecognitionRate = perf/ LearningGraphs.size();
        }
        catch (RomException e) {
            // A failure in the 1NN decision goes up unchanged, leaving Score, GoodProto and
            // AllProto as they were before the call.
            throw e;
        }
        // Every requested name must match one of the two 1NN scores; the flag stays 0 for an
        // unknown name, which throws after any earlier names were already stored.
        int flag = 0;
        for (int i = 0; i < scoreNames.length; i++) {
            flag = 0;
            if (Individu.Maximize1NNRecognitionRate.equals(scoreNames[i])) {
                Score.put(scoreNames[i],
                        new Double(RecognitionRate + ""));
                flag = 1;
            }
            if (Individu.MinimizeErrorRate.equals(scoreNames[i])) {
                Score.put(scoreNames[i],
                        new Double(RejectRate + ""));
                flag = 1;
            }
            if (flag == 0) {
                throw new RomException(
                        "Error : "
                                + scoreNames[i]
                                + "   this fitness is not implemented... so do it yourself");
            }
        }
    }

    /**
     * Gathers prototypes exactly as the 1NN fitness does, but scores through ARFF files and
     * WekaClassifier.OneNN. It does not touch GoodProto or AllProto, so it does not prepare an
     * individual for CrossOVer.
     */
    void Weka1NNClassifer(Hashtable LearningGraphs, String graphDistance,
                          String[] scoreNames) throws Exception {
        KnnGraphClassifier KNN = new KnnGraphClassifier();
        double RecognitionRate = 0.0;
        double RejectRate = 0.0;
        Hashtable AllGraphsOfAllKGraphs = new Hashtable();
        Enumeration kgs = KGraphVector.elements();
        if (KGraphVector.size() != NbClasses) {
            System.out.println(KGraphVector.size() + "kgvect");
            new Tools().ReadConsole();
        }
        while (kgs.hasMoreElements()) {
            KRomGraphNominal KG = (KRomGraphNominal) kgs.nextElement();
            if ((KG.KGraphs.size() != NbGraphPrototype)) {
                System.out.println(KG.KGraphs.size() + "kg");
                new Tools().ReadConsole();
            }
            // dans chaque kgraph on parcours l'ensemble des graphes, et on ajoutes ces graphes a un vecteur
            // uniquement pour performer la 1NN des prototypes,
            Enumeration graphs = KG.KGraphs.elements();
            while (graphs.hasMoreElements()) {
                RomGraphNominal g = (RomGraphNominal) graphs.nextElement();
                g.ExtractFingerPrint();
                AllGraphsOfAllKGraphs.put(g.GetFileName(), g);
            }
        }
        // une fois on a tout les graphes on performe la 1NN.

        if (AllGraphsOfAllKGraphs.size() != (NbClasses * NbGraphPrototype)) {
            System.out.println(AllGraphsOfAllKGraphs.size() + "plplpl");
            new Tools().ReadConsole();
        }
       // Fixed relative paths: each call rewrites both files, so two evaluations running at once
       // in one working directory would overwrite each other.
       String arfftraining="./Output/Prototype/training.arff";
        String arfftest="./Output/Prototype/test.arff";
        new MakeSettingAutomatically().MakeTwoArffFiles(arfftraining,arfftest,
                AllGraphsOfAllKGraphs,LearningGraphs,false);
        RecognitionRate = new WekaClassifier().OneNN(arfftraining,arfftest);
        // The stored score is one minus the value OneNN returns; for example a return of 0.1 is
        // stored as 0.9.
        RecognitionRate=1-RecognitionRate;
        int flag = 0;
        for (int i = 0; i < scoreNames.length; i++) {
            flag = 0;
            if (Individu.Maximize1NNRecognitionRate.equals(scoreNames[i])) {
                Score.put(scoreNames[i],
                        new Double(RecognitionRate + ""));
                flag = 1;
            }

            // Only Maximize1NNRecognitionRate is accepted here; any other name throws.
            if (flag == 0) {
                throw new RomException(
                        "Error : "
                                + scoreNames[i]
                                + "   this fitness is not implemented... so do it yourself");
            }
        }
    }

    /**
     * Scores by MakeDistanceIntraClass instead of recognition, then runs a 1NN decision with
     * threshold 0.0 only to fill GoodProto and AllProto. Unlike the 1NN fitness it does not check
     * how many KGraphs the individual holds.
     */
    private void FitnessMinimiseDistanceIntraClasse(Hashtable LearningGraphs, String graphDistance,Hashtable NbElementByClass) throws RomException {
        KnnGraphClassifier KNN = new KnnGraphClassifier();
        double RecognitionRate = 0.0;
        Enumeration kgs = KGraphVector.elements();
        double DistIntraKGraph = 0;
        Hashtable ALLKGraph= new Hashtable();// contient tout les graphes de tout les
        // kgraphs, je les comapre a la base d'apprentissage..
        while (kgs.hasMoreElements()) {

            KRomGraphNominal KG = (KRomGraphNominal) kgs.nextElement();
            if ( ( KG.KGraphs.size() != NbGraphPrototype )) {
                System.out.println(KG.KGraphs.size() + "kg");
                new Tools().ReadConsole();
            }
            Enumeration graphs=KG.KGraphs.elements();
            while (graphs.hasMoreElements()) {
                RomGraphNominal g = (RomGraphNominal) graphs.nextElement();
                g.ExtractFingerPrint();
                ALLKGraph.put(g.GetFileName(), g);
            }
        }


        try {
            // graphDistance is not passed to MakeDistanceIntraClass; it is used only by the
            // classification on the next call.
            RecognitionRate = KNN.MakeDistanceIntraClass(NbClasses,NbElementByClass,LearningGraphs,ALLKGraph);
            // CrossOVer needs the prototypes that give right 1NN decisions, as the 1NN fitness finds them
            Hashtable PerfAndRely = KNN.MakeRecognitionNumberAndRejet(KNN.MakeClassification(ALLKGraph, LearningGraphs,
                    graphDistance), 1, ALLKGraph, LearningGraphs, 0.0);
            GoodProto = (Hashtable) PerfAndRely.get("goodproto");
            AllProto = (Hashtable) PerfAndRely.get("allproto");
        }
        catch (RomException e) {
            throw e;
        }
        // The intra-class value is stored under the recognition-rate key.
        Score.put(this.Maximize1NNRecognitionRate, new Double(RecognitionRate + ""));
    }

    // trouve la classe d'un prototype a partir de l'id de son graphe
    private String GetClassOfPrototypeGraphFromIdGraph(int idOfPrototype) throws RomException {
        // Scans the prototypes of every KGraph in enumeration order and returns the class of the
        // first whose id matches; throws when no prototype has that id.
        Enumeration enu = KGraphVector.elements();
        while (enu.hasMoreElements()) {
            KRomGraphNominal KG = (KRomGraphNominal) enu.nextElement();
            Enumeration enu2 = KG.KGraphs.elements();
            while (enu2.hasMoreElements()) {
                RomGraphNominal G = (RomGraphNominal) enu2.nextElement();
                if ( idOfPrototype ==  G.GetIdGraph()) {
                    return G.GetGraphClass();
                }
            }
        }
        throw new RomException("Id Graph Was not Found in prototype vector");
    }
private String FindClassOfAGraphFromIdGraph(Hashtable Graphs,int idOfPrototype)
        throws RomException {
    // Same first-match scan by id over an arbitrary table of graphs; a missing id throws instead
    // of returning null.
    Enumeration e2 = Graphs.elements();
    while ( e2.hasMoreElements() ) {
        RomGraphNominal G = (RomGraphNominal) e2.nextElement();
        if ( idOfPrototype == G.GetIdGraph() ) {
            return G.GetGraphClass();
        }
    }
    throw new RomException("Id Graph Was not Found in graphs vector");

}

    /**
     * @param LearningGraphs
     *            c'est l'ensemble des graphes a comparer avec les graphes
     *            de chaque Kgraphs d'un individu.
     * @return pour chaque prototype (cle : id du prototype), une matrice dont la
     *         ligne 0 contient les id des graphes d'apprentissage et la ligne 1
     *         les distances correspondantes, triees.
     * @throws RomException
     */
    public Hashtable MakeDistKGraphsTOLearningGraphs(Hashtable LearningGraphs)
            throws RomException {
        Hashtable MatriceDistance = new Hashtable();
        Enumeration enu = KGraphVector.elements();
        int col = 0;
        while (enu.hasMoreElements()) {
            KRomGraphNominal KG = (KRomGraphNominal) enu.nextElement();
            Enumeration enuGraphs = KG.KGraphs.elements();
            // dois etre un vecteur de taille l'ensemble des graphes par prototype
            // en LearningGraphs.size

            while (enuGraphs.hasMoreElements()) {
                RomGraphNominal g = (RomGraphNominal) enuGraphs.nextElement();
                Enumeration enuLearningGraphs = LearningGraphs.elements();
                col=0;
                // Each prototype gets a fresh 2×N array and col restarts at 0, so the columns
                // cover the learning graphs in their enumeration order.
                double IndexAndDist[][] = new double[2][LearningGraphs.size()];
                while (enuLearningGraphs.hasMoreElements()) {
                    RomGraphNominal LearningGraph = (RomGraphNominal) enuLearningGraphs
                            .nextElement();
                    // The second argument of Distance is 0 for every pair.
                    double dist = g.Distance(LearningGraph,0);
                    IndexAndDist[0][col] = LearningGraph.GetIdGraph();
                    IndexAndDist[1][col] = dist;
                    col += 1;
                }

                new Tools().sort_vec_modif_param(IndexAndDist[1],
                        IndexAndDist[0]);
                // Keyed by the prototype id boxed as Integer; prototypes that share an id
                // overwrite each other's row pair.
                MatriceDistance.put(Integer.valueOf( String.valueOf(g.GetIdGraph())),
                        IndexAndDist);
            }

        }

        return MatriceDistance;

    }

    /**
     * Both children need GoodProto filled on this individual and on other, which either fitness
     * does (getACopy carries it over); an individual built by the constructor or Mutation has it
     * null until evaluated.
     */
    public Hashtable CrossOVer(Individu other) throws RomException {
        // Each child takes NbGraphPrototype, NbClasses and IdIndividu from its own parent and
        // starts with an empty Score and null prototype tables.
        Hashtable TwoNewIndividu=new Hashtable();
        Individu child1 = new Individu(this.NbGraphPrototype, this.NbClasses,this.IdIndividu);
        Individu child2 = new Individu(other.NbGraphPrototype, other.NbClasses,other.IdIndividu);

        // Parents are paired by enumeration position, not by class key; child1 takes KG1's class
        // and child2 takes KG2's class for the same position i.
        for (int i = 0; i < this.NbClasses; i++) {
            KRomGraphNominal KG1 = this.GetaKGraphFromIndex(i);
            KRomGraphNominal KG2 = other.GetaKGraphFromIndex(i);
            KRomGraphNominal KGChild1 = new KRomGraphNominal(NbGraphPrototype,KG1.Classe);
            KRomGraphNominal KGChild2 = new KRomGraphNominal(other.NbGraphPrototype,KG2.Classe);
            if ( NbGraphPrototype != NbGraphPrototype) {
                System.out.println(NbGraphPrototype + "nbproto");
                new Tools().ReadConsole();
            }
            for (int j = 0; j < NbGraphPrototype; j++) {
                  RomGraphNominal g1 = KG1.GetGraphInKGraphFromIndex(j);
                  RomGraphNominal g2 = KG2.GetGraphInKGraphFromIndex(j);

                // A prototype this parent got right is copied as is; any other is replaced by a
                // copy of a prototype of the same class drawn from the other parent.
                if (GoodProto.containsKey(g1)) {
                    KGChild1.AddRomGraphNominal(g1.GetACopy());
                }
                else
                     {
                    // l'idee c'est de prendre un bon prototype de la bonne classe, qui soit trouve par un autre individu
                    {
                        Vector Vec = new Vector(other.GoodProto.keySet());
                        // Shuffling makes the pick random; setting m to Vec.size() ends the loop
                        // after the first class match, so exactly one copy is added.
                        Collections.shuffle(Vec);
                        int flag=0;
                        for (int m=0;m<Vec.size();m++)
                        {
                            RomGraphNominal gproto2 = (RomGraphNominal) Vec.get(m);
                            String classe=gproto2.GetGraphClass();
                            if(classe.equals(KG1.Classe)){
                               KGChild1.AddRomGraphNominal(gproto2.GetACopy());
                                m=Vec.size();
                                flag=1;
                            }
                         }
                        // aucun bon prototype de cette classe : on en prend un parmi tous les prototypes
                        if(flag==0){
                            // Fallback to any prototype of the other parent with this class; if
                            // none has it, nothing is added and the child KGraph comes out short,
                            // which only the size print below reports.
                            Vec = new Vector(other.AllProto.keySet());
                            Collections.shuffle(Vec);
                            for (int m=0;m<Vec.size();m++)
                            {
                                RomGraphNominal gproto2 = (RomGraphNominal) Vec.get(m);
                                String classe=gproto2.GetGraphClass();
                                if(classe.equals(KG1.Classe)){
                                    KGChild1.AddRomGraphNominal(gproto2.GetACopy());
                                    m=Vec.size();
                                }
                            }
                        }
                    }
                }


               // Mirror of the step above for the second child: its good prototypes are kept, the
               // rest are drawn from this parent's tables.
               if(other.GoodProto.containsKey(g2)){
                   KGChild2.AddRomGraphNominal(g2.GetACopy());
                }
                else
                     {
                    {
                        int flag=0;

                        Vector Vec = new Vector(this.GoodProto.keySet());
                        Collections.shuffle(Vec);
                        for (int m=0;m<Vec.size();m++)
                        {
                            RomGraphNominal gproto1 = (RomGraphNominal) Vec.get(m);
                            String classe=gproto1.GetGraphClass();
                            if(classe.equals(KG2.Classe)){
                                KGChild2.AddRomGraphNominal(gproto1.GetACopy());
                                m=Vec.size();
                                flag=1;
                            }
                        }
                        if(flag==0){
                            Vec = new Vector(this.AllProto.keySet());
                            Collections.shuffle(Vec);
                            for (int m=0;m<Vec.size();m++)
                            {
                                RomGraphNominal gproto1 = (RomGraphNominal) Vec.get(m);
                                String classe=gproto1.GetGraphClass();
                                if(classe.equals(KG2.Classe)){
                                    KGChild2.AddRomGraphNominal(gproto1.GetACopy());
                                    m=Vec.size();
                                }
                            }
                        }
                    }
                }
            }

            // These checks only print and call ReadConsole; a short KGraph is still added to the
            // child.
            if ((KGChild1.KGraphs.size() != NbGraphPrototype)) {
                System.out.println(KGChild1.KGraphs.size() + "nbprotoch1");
                new Tools().ReadConsole();
            }
            if ((KGChild2.KGraphs.size() != NbGraphPrototype)) {
                System.out.println(KGChild2.KGraphs.size() + "nbprotoch2");
                new Tools().ReadConsole();
            }
            child1.AddKGraph(KGChild1.Classe,KGChild1);
            child2.AddKGraph(KGChild2.Classe,KGChild2);
        }

        if ((child1.KGraphVector.size() != NbClasses)) {
            System.out.println(child1.KGraphVector.size() + "nbclass111");
            new Tools().ReadConsole();
        }
        if ((child2.KGraphVector.size() != NbClasses)) {
            System.out.println(child2.KGraphVector.size() + "nbclass222");
            new Tools().ReadConsole();
        }
        // Children are returned under the string keys "0" and "1".
        TwoNewIndividu.put("0",child1);
        TwoNewIndividu.put("1",child2);
        return TwoNewIndividu;
    }



    private KRomGraphNominal GetaKGraphFromIndex(int index)
            throws RomException {
        // Returns the index-th element in enumeration order; for example with three KGraphs index
        // 2 gives the third one enumerated and index 3 throws.
        Enumeration enu = KGraphVector.elements();
        int i = 0;
        while (enu.hasMoreElements()) {
            KRomGraphNominal KG = (KRomGraphNominal) enu.nextElement();
            if (i == index)
                return KG;
            i += 1;
        }
        throw new RomException("Index of Kgraph out of range, chekc number of classes");
    }

    public Individu Mutation(Hashtable TypeOfMutation) throws RomException {
        Individu child1 = new Individu(this.NbGraphPrototype, this.NbClasses,this.IdIndividu);
        for (int i = 0; i < this.NbClasses; i++) {

            KRomGraphNominal KG1 = this.GetaKGraphFromIndex(i);
            KRomGraphNominal KGChild1 = new KRomGraphNominal(NbGraphPrototype,KG1.Classe);
            for (int j = 0; j < NbGraphPrototype; j++) {
                  RomGraphNominal g1 = KG1.GetGraphInKGraphFromIndex(j);
                  // Each prototype is replaced by the graph its own Mutation returns, added
                  // without GetACopy.
                  RomGraphNominal gchild1 = g1.Mutation(TypeOfMutation);
                KGChild1.AddRomGraphNominal(gchild1);
            }
            // A mismatched count is only printed; the child still gets the KGraph.
            if ((KGChild1.KGraphs.size() != NbGraphPrototype)) {
                System.out.println(KGChild1.KGraphs.size() + "mut1");
                new Tools().ReadConsole();
            }
            child1.AddKGraph(KGChild1.Classe,KGChild1);
        }
        return child1;

    }
    /**
     * KGraphs and scores are copied; GoodProto and AllProto are carried over onto the copied
     * prototypes, so the copy can take part in CrossOver.
     */
    public Individu getACopy() throws RomException{

        // The copy keeps the same id, so the id alone cannot tell an individual from its copy.
        Individu copy=new Individu(this.NbGraphPrototype, this.NbClasses,this.IdIndividu);
        Enumeration kgs=this.KGraphVector.elements();
        copy.GoodProto=new Hashtable();
        copy.AllProto=new Hashtable();
        while (kgs.hasMoreElements()){
            KRomGraphNominal KG=(KRomGraphNominal)kgs.nextElement();
            KRomGraphNominal KGcopy=KG.getACopy();
            copy.AddKGraph(KG.Classe,KGcopy);
            // Tables are keyed by graph objects, so entries are moved by position j from each
            // original prototype to its copy; otherwise CrossOVer on the copy would find none of
            // its own graphs.
            for (int j=0;j<KG.KGraphs.size();j++){
                RomGraphNominal g=KG.GetGraphInKGraphFromIndex(j);
                if(GoodProto!=null && GoodProto.containsKey(g)) copy.GoodProto.put(KGcopy.GetGraphInKGraphFromIndex(j),GoodProto.get(g));
                if(AllProto!=null && AllProto.containsKey(g)) copy.AllProto.put(KGcopy.GetGraphInKGraphFromIndex(j),AllProto.get(g));
            }
        }
        kgs=Score.keys();
        while (kgs.hasMoreElements()){
            String namescore=(String)kgs.nextElement();
            double score=((Double)this.Score.get(namescore)).doubleValue();
            // Rebuilding the Double from its string form keeps the same value while giving the
            // copy its own object.
            copy.Score.put(namescore,new Double(score+""));
        }
        copy.IsDominant=this.IsDominant;
        copy.Rank= this.Rank;
        copy.RejectThresHold=this.RejectThresHold;
        return copy;
    }
}
