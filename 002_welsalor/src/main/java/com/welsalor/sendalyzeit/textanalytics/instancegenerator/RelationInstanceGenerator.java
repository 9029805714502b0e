package com.welsalor.sendalyzeit.textanalytics.instancegenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;

/**
 * Generate feature sets for relation features
 *
 * 
 */
public class RelationInstanceGenerator implements InstanceGenerator {
	/**
	 * Feature names recognised by genInstance; features with any other name are dropped from the
	 * generated instance.
	 */
	public static final String WEIGHT_DISTANCE = "weightdistance",WEIGHT_SIGN = "weightsign",
			POS = "POS",
			RELATION= "RELATION",NODE_TYPE = "NODE_TYPE",
			CHILD = "child",GOVERNOR = "GOVERNOR";
	


	private static Map<String,Integer> relations,pos;
	
	static {
		// Both lookup tables are built once per class load and shared by every instance.
		try {
			relations = buildDependencyRelationNums();
			pos = buildPOSTagNums();
		} catch (IOException e) {
			// Rethrown unchecked, so a read failure makes class initialisation fail and the class
			// unusable.
			throw new IllegalStateException(e);
		}
	}




	@Override
	public Instance<String> genInstance(Collection<Feature> features) {
		Instance<String> ret = new Instance<String>();
		for(Feature feature : features) {
			String name = feature.getName();
			Object value = feature.getValue();
			if(name.equals(RELATION)) {
				// Relation and POS strings are replaced by their integer codes; a value absent
				// from the table yields a null feature value.
				ret.add(new Feature(RELATION,relations.get(value)));
			}
			else if(name.equals(NODE_TYPE)) {
				// Node type and both weights pass through unchanged.
				ret.add(new Feature(NODE_TYPE,value));
			}
			else if(name.equals(POS)) {
				ret.add(new Feature(POS,pos.get(value)));
			}
			else if(name.equals(WEIGHT_DISTANCE)) {
				ret.add(new Feature(WEIGHT_DISTANCE,value));
			}

			else if(name.equals(WEIGHT_SIGN)) {
				ret.add(new Feature(WEIGHT_SIGN,value));
			}
		}
		return ret;
	}

	
	/**
	 * Maps each line of the resource to its zero-based line number, e.g. the third line gets 2; a
	 * repeated line keeps its later number.
	 */
	private static  Map<String,Integer> loadMap(String resource)throws IOException{
		Map<String,Integer> ret = new HashMap<String, Integer>();
        // The name has no leading slash, so it resolves relative to this class's package.
        InputStream in = RelationInstanceGenerator.class.getResourceAsStream(resource);
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            int i = 0;
            while((line = reader.readLine()) != null) {
                ret.put(line, i++);
            }
        }
        return ret;
	}
	
	
	
    /**
     * Builds an in memory representation of the part of speech feature
     * for the training and test data into a map (we need to encode features)
     * @return the part of speech tags in this map
     * @throws IOException
     */
    public static  Map<String,Integer> buildPOSTagNums()throws IOException {
     return loadMap("postags");
    }


    /**
     * Builds an in memory representation of all of the dependency relations
     * in the training and test data into a map (we need to encode features)
     * @return the dependency relations into this map
     * @throws IOException
     */
    public static  Map<String,Integer> buildDependencyRelationNums()throws IOException {
     return loadMap("relations");
    }
	
}
