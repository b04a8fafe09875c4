/*
 * Shows the registro layout, then at once returns RESULT_OK to its caller with a "result" extra
 * set to null, and finishes; its first button starts AreasMenuareas.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class AreasRegistro extends Activity{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registro);
        
        View boton1 = findViewById(R.id.button1);
        
        Intent returnIntent = new Intent();
        // A null String is put under "result", so a caller reading that extra gets null.
        String result = null;
        returnIntent.putExtra("result",result);
        setResult(RESULT_OK,returnIntent);     
        finish();
        
       
        
        boton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//Creamos el Intent
				Intent intent =
				    new Intent(AreasRegistro.this,
				 		   		AreasMenuareas.class);
			
				//Iniciamos la nueva actividad
				startActivity(intent);	
			}
		});
        
        
	
	}

}
