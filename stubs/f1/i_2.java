// Stand-in for the Play Billing library's ProductDetailsResponseListener.
package f1;

import java.util.ArrayList;

public interface i_2 {
    void a(f_2 result, ArrayList productDetails);
}
