package garvelix.tokunbocars.activities;

import android.content.Intent;

/**
 * Sign-up for a buyer: DealerReg's form and checks, posted as mode register, returning as Login.
 */
public class Register extends DealerReg {
    {
        mode = "register";
    }

    @Override
    Intent next(){
        return Login.next(this);
    }
}
