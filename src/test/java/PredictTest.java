/*
 * Checks Predict's static methods by capturing what they print to System.out and comparing the
 * trimmed text against fixed expectations. Every test routes its call through output, which swaps
 * the global System.out for a buffer and puts it back afterwards, so tests running at the same
 * time would capture each other's lines. The parameterized test loads one model folder per
 * category and checks the single printed line for a one-column row x.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import hex.genmodel.MojoModel;
import hex.genmodel.easy.EasyPredictModelWrapper;
import hex.genmodel.easy.RowData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

public class PredictTest {

    /**
     * Unlike Runnable, this lets lambdas that throw checked exceptions, such as model loading, be
     * passed to output.
     */
    interface Call {
        void run() throws Exception;
    }

    // what the call prints to System.out, trimmed
    static String output(Call call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer as it is written.
        System.setOut(new PrintStream(buffer, true));
        try {
            call.run();
        } finally {
            // Restored in finally so a call that throws does not leave later tests printing into
            // this buffer.
            System.setOut(out);
        }
        // Trimming drops the final newline, so expected strings need not end with one.
        return buffer.toString().trim();
    }

    @Test
    public void mainPrintsLabelComputedFromJsonRow() throws Exception {
        assertEquals("Prediction result: yes",
                output(() -> Predict.main(new String[] {"{\"predictValues\":[{\"sex\":\"female\",\"age\":\"\"}]}"})));
        // Here sex and age sit in two separate objects rather than one, and the expected label
        // differs.
        assertEquals("Prediction result: no",
                output(() -> Predict.main(new String[] {"{\"predictValues\":[{\"sex\":\"female\"},{\"age\":70}]}"})));
    }

    @Test
    public void predictFromCsvDatasetPrintsEachRowWithoutEmptyCellsAndItsPrediction() throws Exception {
        // The middle row's empty age cell is absent from the printed map, not shown as empty.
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
        // The same empty age cell reads as null here.
        assertEquals("""
                [sex, age]
                sex = female
                age = 20
                sex = male
                age = null
                sex = female
                age = 70.5""", output(Predict::CsvReader));
    }

    // the models under src/test/resources, each scoring the row x; expected results worked out from their model.ini
    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
            regression  | 3 | Prediction result: 7.0
            multinomial | 2 | Prediction result: c
            ordinal     | 5 | Prediction result: high
            kmeans      | 7 | Prediction result: 1
            pca         | 3 | 'Prediction result: \ndimensions[]=\n[4.0, -2.0]'
            coxph       | 3 | ReturnPrediction: Prediction of type [CoxPH] is not currently supported.
            """)
    public void returnPredictionPrintsResultOfEachModelCategory(String folder, String x, String expected) throws Exception {
        EasyPredictModelWrapper model = new EasyPredictModelWrapper(MojoModel.load("src/test/resources/" + folder));
        RowData row = new RowData();
        row.put("x", x);
        // The pca case expects a multi-line result, and coxph expects an unsupported-type message
        // instead of a value.
        assertEquals(expected, output(() -> Predict.ReturnPrediction(model, row)));
    }
}
