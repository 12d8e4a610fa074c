// Runs Predict's CSV and empty-row calls on the shipped sample model and data. From the project root:
// java -cp target/predict.jar examples/PredictExample.java
public class PredictExample {

    public static void main(String[] args) {
        // Model and data paths are relative, so run from the project root.
        Predict.PredictFromCsvDataset("AutoML_MOJO_Model.zip", "predict_dataset.csv");
        Predict.PredictFromValues("AutoML_MOJO_Model.zip");
        Predict.CsvReader();
    }
}
