import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class PredictTest {

    interface Call {
        void run() throws Exception;
    }

    // what the call prints to System.out, trimmed
    static String output(Call call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            call.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    @Test
    public void mainPrintsLabelComputedFromJsonRow() throws Exception {
        assertEquals("Prediction result: yes",
                output(() -> Predict.main(new String[] {"{\"predictValues\":[{\"sex\":\"female\",\"age\":\"\"}]}"})));
        assertEquals("Prediction result: no",
                output(() -> Predict.main(new String[] {"{\"predictValues\":[{\"sex\":\"female\"},{\"age\":70}]}"})));
    }

    @Test
    public void predictFromCsvDatasetPrintsEachRowWithoutEmptyCellsAndItsPrediction() throws Exception {
        assertEquals("""
                Predict Dataset column list
                [sex, age]
                -------------------------
                Prediction input data: {sex=female, age=20}
                Prediction result: yes
                -------------------------
                Prediction input data: {sex=male}
                Prediction result: no
                -------------------------
                Prediction input data: {sex=female, age=70.5}
                Prediction result: no""",
                output(() -> Predict.PredictFromCsvDataset("AutoML_MOJO_Model.zip", "predict_dataset.csv")));
    }

    @Test
    public void predictFromValuesPredictsEmptyRow() throws Exception {
        assertEquals("Prediction result: no", output(() -> Predict.PredictFromValues("AutoML_MOJO_Model.zip")));
    }

    @Test
    public void csvReaderPrintsHeaderAndEveryValue() throws Exception {
        assertEquals("""
                [sex, age]
                sex = female
                age = 20
                sex = male
                age = null
                sex = female
                age = 70.5""", output(Predict::CsvReader));
    }
}
