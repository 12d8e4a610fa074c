/*
 * Loads an H2O MOJO model from a zip archive, scores rows of column-name/string-value pairs built
 * from JSON, a CSV file or an empty row, and prints the results to standard output. Every scoring
 * path fills a RowData and passes it, with the loaded EasyPredictModelWrapper, to
 * ReturnPrediction, which picks the typed predict call from the model's category. Errors raised
 * while loading or scoring are caught and printed, not rethrown. CsvReader only echoes a CSV file
 * and never touches a model.
 */
import hex.ModelCategory;
import hex.genmodel.MojoModel;
import hex.genmodel.easy.EasyPredictModelWrapper;
import hex.genmodel.easy.RowData;
import hex.genmodel.easy.exception.PredictException;
import hex.genmodel.easy.prediction.BinomialModelPrediction;
import hex.genmodel.easy.prediction.ClusteringModelPrediction;
import hex.genmodel.easy.prediction.DimReductionModelPrediction;
import hex.genmodel.easy.prediction.MultinomialModelPrediction;
import hex.genmodel.easy.prediction.OrdinalModelPrediction;
import hex.genmodel.easy.prediction.RegressionModelPrediction;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.json.JSONArray;
import org.json.JSONObject;

public class Predict {

    public static void main(String[] args) throws Exception {
        // With no argument an empty string is passed on, which PredictFromJsonData turns into a
        // single empty row. The model path is resolved against the working directory.
        String data = args.length > 0 ? args[0] : "";
        String modelPath = "AutoML_MOJO_Model.zip";
        PredictFromJsonData(modelPath, data);
    }

    // method that take parameter (model path, json data) and predict
    public static void PredictFromJsonData(String modelPath, String jsonData) {
        // Null or empty input still loads the model and scores one row in which every column is
        // missing.
        if (jsonData == null || jsonData.isEmpty()) {
            jsonData = "{ \"predictValues\": [ {} ] }";
        }
        // Parsing runs outside the try, so malformed JSON or a missing "predictValues" array
        // throws out of this method instead of being printed.
        JSONObject jsonObjectData = new JSONObject(jsonData);
        JSONArray jsonArray = jsonObjectData.getJSONArray("predictValues");

        try {

            EasyPredictModelWrapper model = new EasyPredictModelWrapper(MojoModel.load(modelPath));

            // One RowData is shared by all array elements, so the objects merge into a single row
            // and only one prediction is made. For [{"a":1},{"b":2}] the row is {a=1, b=2}, and a
            // key repeated in a later object overwrites the earlier value.
            RowData row = new RowData();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {

                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    // Values are stored as their string form, so 3.5 becomes "3.5" and the wrapper
                    // converts it. Empty strings are skipped, so those columns stay absent and the
                    // model treats them as missing.
                    if (value != null && !value.toString().isEmpty()) {
                        row.put(key, value.toString());
                    }
                }
            }

            ReturnPrediction(model, row);

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    //method that take parameter (model path) and predict
    public static void PredictFromValues(String modelPath) {
        try {
            EasyPredictModelWrapper model = new EasyPredictModelWrapper(MojoModel.load(modelPath));

            // Nothing is put into the row, so the model scores a row in which every feature is
            // missing.
            RowData row = new RowData();


            ReturnPrediction(model, row);

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static void PredictFromCsvDataset(String modelPath, String csvFilePath) {

        // Try-with-resources closes the parser and then the reader. The argument-less withHeader()
        // takes the first record as the column names.
        try (
                BufferedReader bufferedReader = new BufferedReader(new FileReader(csvFilePath));
                CSVParser csvParser = CSVFormat.DEFAULT
                        .withDelimiter(',')
                        .withHeader()
                        .parse(bufferedReader)
        ) {
            // The file is opened before the model is loaded, so a missing CSV fails before the zip
            // is read.
            EasyPredictModelWrapper model = new EasyPredictModelWrapper(MojoModel.load(modelPath));

            List<String> headerNames = csvParser.getHeaderNames();

            System.out.println("Predict Dataset column list");
            System.out.println(headerNames);

            for (CSVRecord csvRecord : csvParser) {

                System.out.println("-------------------------");

                // A fresh row per record gives one prediction per data line, and values never leak
                // between lines.
                RowData row = new RowData();
                for (String headerName : headerNames) {

                    // Empty cells are left out of the row so the model treats them as missing,
                    // matching the JSON path.
                    if (!csvRecord.get(headerName).isEmpty()) {
                        row.put(headerName, csvRecord.get(headerName));
                    }
                }

                System.out.println("Prediction input data: " + row);

                ReturnPrediction(model, row);

            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Reads the fixed file predict_dataset.csv relative to the working directory.
     * withNullString("") makes empty cells come back as null, so they print as "name = null", and
     * surrounding spaces are trimmed from values.
     */
    public static void CsvReader() {
        try (
                BufferedReader bufferedReader = new BufferedReader(new FileReader("predict_dataset.csv"));
                CSVParser csvParser = CSVFormat.DEFAULT
                        .withDelimiter(',')
                        .withHeader()
                        .withIgnoreSurroundingSpaces()
                        .withNullString("")
                        .parse(bufferedReader)
        ) {
            List<String> headerNames = csvParser.getHeaderNames();
            System.out.println(headerNames);

            for (CSVRecord csvRecord : csvParser) {
                for (String headerName : headerNames) {
                    System.out.println(headerName + " = " + csvRecord.get(headerName));
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The category is fetched again in each test. It decides which typed predict method is called,
     * because each one expects a model of its own category.
     */
    public static void ReturnPrediction(EasyPredictModelWrapper model, RowData row) {
        try {
            if (model.getModelCategory() == ModelCategory.Binomial) {
                BinomialModelPrediction p = model.predictBinomial(row);
                System.out.println("Prediction result: " + p.label);
            } else if (model.getModelCategory() == ModelCategory.Regression) {
                RegressionModelPrediction p = model.predictRegression(row);
                System.out.println("Prediction result: " + p.value);
                // The stage probability array is printed only when the prediction carries one.
                if (p.stageProbabilities != null) {
                    System.out.println("stageProbabilities[]=");
                    System.out.println(Arrays.toString(p.stageProbabilities));
                }
            } else if (model.getModelCategory() == ModelCategory.Multinomial) {
                MultinomialModelPrediction p = model.predictMultinomial(row);
                System.out.println("Prediction result: " + p.label);
            } else if (model.getModelCategory() == ModelCategory.Ordinal) {
                OrdinalModelPrediction p = model.predictOrdinal(row);
                System.out.println("Prediction result: " + p.label);
            } else if (model.getModelCategory() == ModelCategory.Clustering) {
                ClusteringModelPrediction p = model.predictClustering(row);
                System.out.println("Prediction result: " + p.cluster);
            } else if (model.getModelCategory() == ModelCategory.DimReduction) {
                DimReductionModelPrediction p = model.predictDimReduction(row);
                System.out.println("Prediction result: ");
                // Each array is printed only when the prediction filled it.
                if (p.dimensions != null) {
                    System.out.println("dimensions[]=");
                    System.out.println(Arrays.toString(p.dimensions));
                }
                if (p.reconstructed != null) {
                    System.out.println("reconstructed[]=");
                    System.out.println(Arrays.toString(p.reconstructed));
                }
            } else if (model.getModelCategory() == ModelCategory.TargetEncoder) {
                System.out.println("ReturnPrediction: Prediction of type [TargetEncoder] is not currently supported. ");
            } else if (model.getModelCategory() == ModelCategory.AutoEncoder) {
                System.out.println("ReturnPrediction: Prediction of type [AutoEncoder] is not currently supported. ");
            } else if (model.getModelCategory() == ModelCategory.WordEmbedding) {
                System.out.println("ReturnPrediction: Prediction of type [WordEmbedding] is not currently supported. ");
            } else if (model.getModelCategory() == ModelCategory.HGLMRegression) {
                System.out.println("ReturnPrediction: Prediction of type [HGLMRegression] is not currently supported.");
            } else if (model.getModelCategory() == ModelCategory.CoxPH) {
                System.out.println("ReturnPrediction: Prediction of type [CoxPH] is not currently supported.");
            } else if (model.getModelCategory() == ModelCategory.Unknown) {
                System.out.println("ReturnPrediction: Unknown model category");
            } else
                System.out.println("ReturnPrediction:Unhandled model category (" + model.getModelCategory() + ") in switch statement");
        } catch (PredictException e) {
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
