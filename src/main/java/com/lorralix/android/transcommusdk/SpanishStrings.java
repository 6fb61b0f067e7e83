/*
 * Supplies the Spanish text for each AppStrings accessor as a fixed literal, with no formatting
 * arguments or lookups, so every call returns the same string. Whether a text carries its own
 * colon matters to callers. descriptionLabel(), translateFromLabel(), intoLabel() and
 * yourTranslationLabel() end with one. username(), password() and translation() do not, because
 * the screens append ":" to them or also use them as hints.
 */
package com.lorralix.android.transcommusdk;

/**
 * Spanish text for every AppStrings entry.
 */
final class SpanishStrings implements AppStrings {
	@Override
	public String loadingTitle() {
		return "Cargando...";
	}

	@Override
	public String loadingApplicationInfo() {
		return "Cargando la información de la aplicación...";
	}

	@Override
	public String networkError() {
		return "Se ha producido un error de red. Inténtalo de nuevo más tarde.";
	}

	@Override
	public String ok() {
		return "Aceptar";
	}

	@Override
	public String applicationNotFound() {
		return "La aplicación no se encuentra en los servidores de TransCommu.";
	}

	@Override
	public String translateFromLabel() {
		return "Me gustaría traducir del:";
	}

	@Override
	public String intoLabel() {
		// Continues translateFromLabel(). The two labels sit above the source and target language
		// lists and read as one sentence across them.
		return "al:";
	}

	@Override
	public String goLabel() {
		return "¡Adelante!";
	}

	@Override
	public String username() {
		return "Usuario";
	}

	@Override
	public String password() {
		return "Contraseña";
	}

	@Override
	public String login() {
		return "Iniciar sesión";
	}

	@Override
	public String createAccount() {
		return "Crear cuenta";
	}

	@Override
	public String skip() {
		return "Omitir";
	}

	@Override
	public String loginPrompt() {
		// loginPromptWithSkip() repeats this sentence and adds the skip option, so a change to one
		// belongs in the other too.
		return "¿Tienes una cuenta de Sampleco TransCommu? Inicia sesión o crea una cuenta si no la tienes.";
	}

	@Override
	public String loginPromptWithSkip() {
		return "¿Tienes una cuenta de Sampleco TransCommu? Inicia sesión o crea una cuenta si no la tienes. También puedes omitir este paso.";
	}

	@Override
	public String loggingInTitle() {
		return "Iniciando sesión...";
	}

	@Override
	public String loggingInMessage() {
		return "Iniciando sesión en tu cuenta de Sampleco TransCommu...";
	}

	@Override
	public String invalidCredentials() {
		return "Usuario o contraseña no válidos. Comprueba tus datos.";
	}

	@Override
	public String loginRequired() {
		return "Inicia sesión con un usuario y una contraseña.";
	}

	@Override
	public String createAccountExplanation() {
		return "Crea una cuenta de Sampleco TransCommu.";
	}

	@Override
	public String confirmPassword() {
		return "Confirmar contraseña";
	}

	@Override
	public String email() {
		return "Correo electrónico";
	}

	@Override
	public String firstName() {
		return "Nombre";
	}

	@Override
	public String lastName() {
		return "Apellidos";
	}

	@Override
	public String usernameTaken() {
		return "El usuario ya existe. Prueba con otro.";
	}

	@Override
	public String passwordMismatch() {
		return "Las contraseñas no coinciden.";
	}

	@Override
	public String passwordLength() {
		// The limits in these length messages, 5 to 50 characters for passwords and 5 to 20 for
		// usernames, are text only; nothing in this class checks them.
		return "La contraseña debe tener entre 5 y 50 caracteres.";
	}

	@Override
	public String usernameLength() {
		return "El usuario debe tener entre 5 y 20 caracteres.";
	}

	@Override
	public String creatingAccountTitle() {
		return "Creando la cuenta...";
	}

	@Override
	public String creatingAccountMessage() {
		return "Creando tu cuenta de Sampleco TransCommu...";
	}

	@Override
	public String emailInUse() {
		return "El correo electrónico ya se usa en otra cuenta. Prueba con otro o entra en accounts.example si crees que tu cuenta está en peligro.";
	}

	@Override
	public String noLanguagesAvailable() {
		return "No hay idiomas disponibles en este momento.";
	}

	@Override
	public String logOut() {
		return "Cerrar sesión";
	}

	@Override
	public String loggedInAs() {
		// Ends with no colon or trailing space, so code that joins it with a username has to add
		// its own separator.
		return "Sesión iniciada como";
	}

	@Override
	public String translate() {
		return "Traducir";
	}

	@Override
	public String quit() {
		return "Salir";
	}

	@Override
	public String descriptionLabel() {
		return "Descripción:";
	}

	@Override
	public String textToTranslateLabel() {
		return "Texto a traducir:";
	}

	@Override
	public String noDescription() {
		return "Sin descripción";
	}

	@Override
	public String yourTranslationLabel() {
		return "Tu traducción:";
	}

	@Override
	public String view() {
		return "Ver";
	}

	@Override
	public String translatedByYouBefore() {
		return "Ya has traducido este texto";
	}

	@Override
	public String translatedByOthersBefore() {
		return "Otros ya han traducido este texto";
	}

	@Override
	public String loadingText() {
		return "Cargando el texto a traducir...";
	}

	@Override
	public String languagesUnavailable() {
		return "Los idiomas elegidos ya no están disponibles para traducir.";
	}

	@Override
	public String previous() {
		return "Anterior";
	}

	@Override
	public String next() {
		return "Siguiente";
	}

	@Override
	public String translation() {
		return "Traducción";
	}

	@Override
	public String yourDescription() {
		return "Tu descripción";
	}

	@Override
	public String sendingTitle() {
		return "Enviando tu traducción...";
	}

	@Override
	public String sendingMessage() {
		return "Se está enviando tu traducción...";
	}

	@Override
	public String targetLanguageUnavailable() {
		return "El idioma al que traduces ya no está disponible.";
	}

	@Override
	public String sourceTextUnavailable() {
		return "El texto que traduces ya no está disponible.";
	}

	/**
	 * passedLastEntry() and passedFirstEntry() describe wrap-around paging: moving past the last
	 * text goes to the first, and moving before the first goes to the last.
	 */
	@Override
	public String passedLastEntry() {
		return "Se pasó el último texto. Volviendo al primero.";
	}

	@Override
	public String passedFirstEntry() {
		return "Se pasó el primer texto. Yendo al último.";
	}

	@Override
	public String placeholderText() {
		return "???";
	}

	@Override
	public String translateHelp() {
		// Paragraphs are separated by a blank line written as two CR LF pairs, so the help shows
		// as three paragraphs in a view that honours line breaks.
		return "Aquí ves el texto que puedes traducir.\r\n\r\nSi la hay, lee la descripción para entender mejor el contexto del texto.\r\n\r\nAdemás del texto, también puedes enviar una traducción de la descripción. Así, quienes traduzcan desde tu idioma al suyo pueden usarla como guía.";
	}

	@Override
	public String noTextToTranslate() {
		return "El idioma de origen no tiene texto para traducir en este momento.";
	}

	@Override
	public String usernameSpecialCharacters() {
		return "El usuario no puede tener caracteres especiales.";
	}

	@Override
	public String emailTooLong() {
		// The 50 character limit here matches the upper bound stated in passwordLength(); like it,
		// it is only message text.
		return "El correo electrónico no puede tener más de 50 caracteres.";
	}
}
