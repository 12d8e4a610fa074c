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
}
